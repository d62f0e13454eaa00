package com.quarora.ytbooster

import android.os.Looper.getMainLooper
import backend.YtBoosterBackend
import com.google.firebase.auth.FirebaseAuth
import com.google.gson.Gson
import com.quarora.ytbooster.data.apiUrl
import com.quarora.ytbooster.data.models.User
import com.quarora.ytbooster.ui.MainActivity
import com.quarora.ytbooster.ui.auth.LoginActivity
import com.squareup.picasso.PicassoProvider
import java.net.HttpURLConnection
import java.net.URI
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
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
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20))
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

    fun user(id: String): User = Gson().fromJson(backend("/users/$id"), User::class.java)

    // A new user, signed up and signed in as SignUpActivity leaves them; returns the uid.
    fun signUp(username: String): String {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("$username${System.nanoTime()}@mail.com", "secret")
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        backend("/users/addUser/$uid", """{"username":"$username"}""")
        return uid
    }

    // The app's start: the launcher activity that the manifest names.
    fun login(): LoginActivity {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(LoginActivity::class.java.name, launch.component!!.className)
        return Robolectric.buildActivity(LoginActivity::class.java, launch).setup().get()
    }

    // The main screen, as the app's start opens it for the signed-in user.
    fun mainActivity(): MainActivity {
        val login = login()
        return Robolectric.buildActivity(MainActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
    }
}
