/*
 * Handles registration and uses the same AuthVm answer flow as the login screen. signUp first
 * checks that the password and its repeat match. If they do, it passes mail, password and username
 * to registerUser and leaves the spinner up until serverAnswerLv reports the result. A true answer
 * opens MainActivity and closes this screen, and a false one shows an error toast.
 */
package com.quarora.ytbooster.ui.auth

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.kaopiz.kprogresshud.KProgressHUD
import com.quarora.ytbooster.R
import com.quarora.ytbooster.data.viewModels.AuthVm
import com.quarora.ytbooster.ui.MainActivity

class SignUpActivity : AppCompatActivity() {

    lateinit var authVm: AuthVm
    lateinit var loading: KProgressHUD

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_up)

        authVm = ViewModelProvider(this).get(AuthVm::class.java)

        loading = KProgressHUD.create(this)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setLabel(resources.getString(R.string.wait_msg))
            .setCancellable(false)
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)

        // The observer is tied to this activity's lifecycle, so it stops receiving answers once
        // the screen is destroyed.
        authVm.serverAnswerLv.observe(this, object : Observer<Boolean> {
            override fun onChanged(answer: Boolean?) {
                Log.e("sign-up-result-1",answer!!.toString())
                loading.dismiss()
                if (answer!=null&&answer) {
                    // registration succeeded, go to the main screen

                   startActivity(Intent(this@SignUpActivity,MainActivity::class.java))
                        finish()


                } else if (answer!=null&&!answer) {
                    Log.e("sign-up-result-1",answer.toString())
                    Toast.makeText(this@SignUpActivity, resources.getString(R.string.error_msg), Toast.LENGTH_SHORT).show()


                }
            }
        })
    }


    fun signUp(view: View){
        loading.show()
        // The text comparison is exact, so "abc" and "abc " count as different and registration is
        // not sent.
        if (findViewById<EditText>(R.id.s_pass).text.toString()==findViewById<EditText>(R.id.s_r_pass).text.toString()){
            authVm.registerUser(findViewById<EditText>(R.id.s_mail).text.toString(),findViewById<EditText>(R.id.s_pass).text.toString(),findViewById<EditText>(R.id.s_username).text.toString())
        }else{
           Toast.makeText(this,"password !!!",Toast.LENGTH_SHORT).show()
           // No request was made on a mismatch, so no answer will arrive to close the spinner; it
           // has to be dismissed here.
           loading.dismiss()
        }
    }
}
