/*
 * Handles sign-in. On each start, an existing Firebase session skips the form: its uid goes to
 * setUserId and MainActivity opens. Otherwise signIn shows a spinner and asks AuthVm to log in
 * with the typed mail and password. The observer on serverAnswerLv closes the spinner, then either
 * opens MainActivity or shows an error toast. onCreate must set up authVm and loading before
 * signIn can run.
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

import com.google.firebase.auth.FirebaseAuth
import com.kaopiz.kprogresshud.KProgressHUD
import com.quarora.ytbooster.R
import com.quarora.ytbooster.data.setUserId
import com.quarora.ytbooster.data.viewModels.AuthVm
import com.quarora.ytbooster.ui.MainActivity

class LoginActivity : AppCompatActivity() {

    lateinit var authVm: AuthVm
    lateinit var loading: KProgressHUD

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        authVm = ViewModelProvider(this).get(AuthVm::class.java)

        // The spinner can't be cancelled by the user, so it stays up until the serverAnswerLv
        // observer dismisses it.
        loading = KProgressHUD.create(this)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setLabel(resources.getString(R.string.wait_msg))
            .setCancellable(false)
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)

        authVm.serverAnswerLv.observe(this, object : Observer<Boolean>{
            override fun onChanged(answer: Boolean?) {
                Log.e("login-result-1",answer!!.toString())
                loading.dismiss()
                if (answer!=null&&answer) {
                    // login succeeded, go to the main screen

                    val intent = Intent(this@LoginActivity, MainActivity::class.java)
                    startActivity(intent)
                    // Finishing removes the login screen from the back stack, so Back from
                    // MainActivity does not return here.
                    finish()


                } else if (answer!=null&&!answer) {
                    Log.e("login-result-1", answer.toString())

                    Toast.makeText(this@LoginActivity, resources.getString(R.string.error_msg), Toast.LENGTH_SHORT).show()

                }
            }
        })
    }

    fun toSignUp(view: View){
        startActivity(Intent(this,SignUpActivity::class.java))
    }

    /**
     * Both fields are read at click time and sent as typed, empty strings included, with no local
     * check.
     */
    fun signIn(view: View){
        loading.show()
        authVm.loginUser(findViewById<EditText>(R.id.mail).text.toString(), findViewById<EditText>(R.id.password).text.toString())
    }

    override fun onStart() {
        super.onStart()
        // Check if user is signed in (non-null) and update UI accordingly.
        val auth = FirebaseAuth.getInstance()
        // onStart runs after onCreate and on every return to the foreground, so a signed-in user
        // never sees the form.
        if (auth.currentUser != null) {
            val id = auth.currentUser!!.uid
            setUserId(id)
            startActivity(Intent(this@LoginActivity,MainActivity::class.java))
            finish()

        }
    }
}
