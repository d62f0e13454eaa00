/*
 * Drives LoginActivity and SignUpActivity through their views, using the in-memory FirebaseAuth
 * and the local backend. It checks which activity each path starts, the shared userId, the failure
 * toasts, and the user record that sign-up leaves on the backend.
 */
package com.quarora.ytbooster

import android.widget.EditText
import com.google.firebase.auth.FirebaseAuth
import com.quarora.ytbooster.data.userId
import com.quarora.ytbooster.ui.MainActivity
import com.quarora.ytbooster.ui.auth.LoginActivity
import com.quarora.ytbooster.ui.auth.SignUpActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class AuthTest : AppTest() {
    private fun LoginActivity.signIn(mail: String, password: String) {
        findViewById<EditText>(R.id.mail).setText(mail)
        findViewById<EditText>(R.id.password).setText(password)
        findViewById<android.view.View>(R.id.sign_in).performClick()
    }

    /**
     * Creating an account also signs it in. Signing out leaves the login screen in place;
     * otherwise login() goes straight on to the main screen, as signedInUserSkipsLogin shows.
     */
    private fun account(mail: String) {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(mail, "secret")
        FirebaseAuth.getInstance().signOut()
    }

    @Test
    fun signInOpensMainActivity() {
        account("ann@mail.com")
        val login = login()
        login.signIn("ann@mail.com", "secret")
        // The auth task is already complete, but its listener still runs through the main looper,
        // so the test waits for the start.
        waitFor { shadowOf(login).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        // The shared userId must hold the signed-in uid, since the repositories read it.
        assertEquals(FirebaseAuth.getInstance().currentUser!!.uid, userId)
    }

    @Test
    fun wrongPasswordOrEmptyFieldShowsTheError() {
        account("bob@mail.com")
        val login = login()
        val error = login.getString(R.string.error_msg)
        // Two failing cases, a wrong password and an empty mail; each must end in the error_msg
        // toast.
        for ((mail, password) in listOf("bob@mail.com" to "wrong", "" to "secret")) {
            // Cleared so that the first case's toast can't satisfy the second case's wait.
            ShadowToast.reset()
            login.signIn(mail, password)
            waitFor { ShadowToast.getTextOfLatestToast() == error }
        }
        // Neither failed attempt may start another activity.
        assertNull(shadowOf(login).nextStartedActivity)
    }

    @Test
    fun signUpCreatesTheUserOnTheBackend() {
        val login = login()
        login.findViewById<android.view.View>(R.id.to_sign_up).performClick()
        // SignUpActivity is built from the intent that the login screen started, as the app would
        // open it.
        val signUp = Robolectric.buildActivity(SignUpActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
        fill(signUp, "cat@mail.com", "secret", "secret", "Cat")
        waitFor { shadowOf(signUp).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(signUp).nextStartedActivity.component!!.className)
        // The backend now holds the typed username under the new uid, so sign-up posted the user.
        assertEquals("Cat", user(FirebaseAuth.getInstance().currentUser!!.uid).username)
    }

    @Test
    fun differentPasswordsSendNothing() {
        val signUp = Robolectric.buildActivity(SignUpActivity::class.java).setup().get()
        fill(signUp, "dan@mail.com", "secret", "Secret", "Dan")
        // Checked without waiting: the mismatch must be caught on the click itself, before any
        // call goes out.
        assertEquals("password !!!", ShadowToast.getTextOfLatestToast())
        // Sign-in fails, so no account was created; the task is already complete, so its exception
        // can be read at once.
        assertTrue(FirebaseAuth.getInstance().signInWithEmailAndPassword("dan@mail.com", "secret").exception != null)
    }

    @Test
    fun signedInUserSkipsLogin() {
        // Created and left signed in, so the login screen should hand over straight away.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("eve@mail.com", "secret")
        val login = login()
        // The login screen finishes itself instead of staying under MainActivity.
        assertTrue(login.isFinishing)
        assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        assertEquals(FirebaseAuth.getInstance().currentUser!!.uid, userId)
    }

    private fun fill(signUp: SignUpActivity, mail: String, password: String, repeated: String, username: String) {
        signUp.findViewById<EditText>(R.id.s_mail).setText(mail)
        signUp.findViewById<EditText>(R.id.s_pass).setText(password)
        signUp.findViewById<EditText>(R.id.s_r_pass).setText(repeated)
        signUp.findViewById<EditText>(R.id.s_username).setText(username)
        signUp.findViewById<android.view.View>(R.id.sign_up).performClick()
    }
}
