package com.quarora.ytbooster

import android.os.Looper.getMainLooper
import backend.YtBoosterBackend
import com.google.firebase.auth.FirebaseAuth
import com.quarora.ytbooster.data.apiUrl
import com.quarora.ytbooster.ui.MainActivity
import com.quarora.ytbooster.ui.auth.LoginActivity
import com.squareup.picasso.PicassoProvider
import java.net.HttpURLConnection
import java.net.URI
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

// Each test runs the app against the backend stand-in on this machine, started here as the README does.
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @Before
    fun startBackend() {
        YtBoosterBackend.start(URI(apiUrl).port)
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        FirebaseAuth.getInstance().signOut()
    }

    // Lets the main looper run the backend's answers until the condition holds.
    fun waitFor(condition: () -> Boolean) {
        repeat(300) {
            shadowOf(getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError("the app did not get there")
    }

    fun backend(path: String, body: String? = null): String {
        val connection = URI(apiUrl + path).toURL().openConnection() as HttpURLConnection
        if (body != null) {
            connection.doOutput = true
            connection.outputStream.write(body.toByteArray())
        }
        return connection.inputStream.reader().readText()
    }

    // A user signed up with the given name, signed in, and the main screen that the app's start opens.
    fun signedInMainActivity(username: String): MainActivity {
        val mail = "$username${System.nanoTime()}@mail.com"
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(mail, "secret")
        backend("/users/addUser/${FirebaseAuth.getInstance().currentUser!!.uid}", """{"username":"$username"}""")
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val next = shadowOf(login).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        return Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
    }
}
