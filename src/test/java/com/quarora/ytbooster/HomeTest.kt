/*
 * Checks the home tab against the local backend: the profile and video list it loads, adding and
 * deleting videos through its views, the about link and the ad reward. Each test seeds the backend
 * over HTTP, opens MainActivity as the app's start does, and lets the main looper run until the
 * answers arrive.
 */
package com.quarora.ytbooster

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.auth.FirebaseAuth
import com.quarora.ytbooster.data.nbVideos
import com.quarora.ytbooster.ui.AboutActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

class HomeTest : AppTest() {
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Counts the adapter's items, which is the list's length even for rows that aren't laid out.
     */
    private fun View.rows() = findViewById<RecyclerView>(R.id.user_videos_recycler).adapter!!.itemCount

    @Test
    fun profileComesFromTheBackend() {
        val uid = signUp("Fay")
        // Seeds 40 DMs and 7 minutes on the backend directly, so the labels must come from its
        // answer and not from the starting values.
        backend("/users/updatedms/$uid?op=add&value=40", "")
        backend("/users/updateMinutes/$uid?value=7", "")
        // A short link, which the backend reduces to its id; here only the count of one video
        // matters.
        backend("/videos/addVideo/$uid", """{"videoId":"https://youtu.be/fayvideo001","desc":"Fay's","cost":2}""")
        val home = mainActivity().window.decorView
        waitFor { home.text(R.id.nb_dm) == "40 DMs" }
        assertEquals("Fay", home.text(R.id.username))
        assertEquals("7 minutes", home.text(R.id.time))
        assertEquals("1 videos", home.text(R.id.nb_videos))
        assertEquals(1, home.rows())
        assertEquals(View.GONE, home.findViewById<View>(R.id.empty).visibility)
    }

    @Test
    fun addedVideoIsStoredAndListed() {
        val uid = signUp("Gil")
        val home = mainActivity().window.decorView
        // The empty view shows once the backend's empty list has arrived, so the clicks below
        // don't race the first load.
        waitFor { home.findViewById<View>(R.id.empty).visibility == View.VISIBLE }
        home.findViewById<View>(R.id.add_video).performClick()
        home.findViewById<EditText>(R.id.add_url).setText("https://www.youtube.com/watch?v=gilvideo001")
        home.findViewById<EditText>(R.id.add_desc).setText("Gil's")
        home.findViewById<View>(R.id.add_user_video).performClick()
        // Waits for the list to show the video the form posted.
        waitFor { home.rows() == 1 }
        // A full watch link was typed, but the stored entry holds just the id after v=.
        assertTrue(backend("/videos/userVideos/$uid").contains("\"videoId\":\"gilvideo001\""))
    }

    @Test
    fun videoTheBackendRefusesShowsTheErrorAndIsNotListed() {
        // Signed in, but unknown to the backend, which answers the video with an error status.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("kim${System.nanoTime()}@mail.com", "secret")
        val home = mainActivity().window.decorView
        waitFor { home.findViewById<View>(R.id.empty).visibility == View.VISIBLE }
        home.findViewById<View>(R.id.add_video).performClick()
        home.findViewById<EditText>(R.id.add_url).setText("https://youtu.be/kimvideo001")
        home.findViewById<View>(R.id.add_user_video).performClick()
        // A video on an account the backend doesn't know gets an error status, which must surface
        // as the add_video_error toast.
        waitFor { ShadowToast.getTextOfLatestToast() == home.resources.getString(R.string.add_video_error) }
        // The refused video must not be listed.
        assertEquals(0, home.rows())
    }

    @Test
    fun confirmedDeleteRemovesTheVideoAndDeclinedKeepsIt() {
        val uid = signUp("Hal")
        backend("/videos/addVideo/$uid", """{"videoId":"halvideo001","desc":"Hal's","cost":2}""")
        val home = mainActivity().window.decorView
        val recycler = home.findViewById<RecyclerView>(R.id.user_videos_recycler)
        waitFor { recycler.childCount == 1 }
        recycler.getChildAt(0).performLongClick()
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // One looper round, so a delete sent by mistake would have shown before the count is
        // checked.
        waitFor { true }
        assertEquals(1, recycler.childCount)
        recycler.getChildAt(0).performLongClick()
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The positive button confirms, and the row must go once the backend answers.
        waitFor { recycler.childCount == 0 }
        assertFalse(backend("/videos/userVideos/$uid").contains("halvideo001"))
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.empty).visibility)
        // The shared video count must drop to "0" with the list.
        assertEquals("0", nbVideos)
    }

    @Test
    fun aboutOpensAboutActivity() {
        signUp("Ida")
        val main = mainActivity()
        // The about link needs no backend answer, so no wait is taken before the check.
        main.findViewById<View>(R.id.about).performClick()
        assertEquals(AboutActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun watchedAdAddsTheReward() {
        val uid = signUp("Jon")
        val home = mainActivity().window.decorView
        // Waits for the first profile load, so that it can't overwrite the rewarded value later.
        waitFor { home.text(R.id.nb_dm) == "0 DMs" }
        home.findViewById<View>(R.id.get_more_dms).performClick()
        // The ad plays to the end at once, so the label gains rewardValue, 15, right after the
        // click.
        waitFor { home.text(R.id.nb_dm) == "15 DMs" }
        // The backend must hold the same 15, not just the label.
        assertEquals(15, user(uid).dms)
    }
}
