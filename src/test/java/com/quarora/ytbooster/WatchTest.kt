/*
 * Follows a video from the watch tab into WatchActivity, and from the premium tab out to YouTube.
 * It checks the intent extras and the DM and minute changes that the backend records.
 */
package com.quarora.ytbooster

import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge
import com.quarora.ytbooster.data.getPremiumVideoOwner
import com.quarora.ytbooster.ui.MainActivity
import com.quarora.ytbooster.ui.WatchActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class WatchTest : AppTest() {
    /**
     * Selecting the item runs the navigation listener; one looper round lets the fragment
     * transaction take effect.
     */
    private fun MainActivity.show(item: Int) = apply {
        findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = item
        waitFor { true }
    }

    private fun views(view: View): Sequence<View> =
        sequenceOf(view) + (0 until ((view as? ViewGroup)?.childCount ?: 0)).asSequence().flatMap { views((view as ViewGroup).getChildAt(it)) }

    // The intent that a tap on the video with this description starts from the watch list.
    private fun tapInWatchList(desc: String): Intent {
        val main = mainActivity().show(R.id.watch)
        val recycler = main.findViewById<RecyclerView>(R.id.videos_recycler)
        waitFor { views(recycler).any { it is TextView && it.text == desc } }
        (views(recycler).first { it is TextView && it.text == desc }.parent as View).performClick()
        return shadowOf(main).nextStartedActivity
    }

    @Test
    fun watchListOpensTheTappedVideo() {
        val owner = signUp("Kim")
        backend("/videos/addVideo/$owner", """{"videoId":"kimvideo001","desc":"Kim's","cost":3}""")
        // Signing up a second user makes the viewer someone other than the owner.
        signUp("Lea")
        val intent = tapInWatchList("Kim's")
        assertEquals(WatchActivity::class.java.name, intent.component!!.className)
        assertEquals("kimvideo001", intent.getStringExtra("url"))
        assertEquals(3, intent.getIntExtra("cost", 0))
        assertEquals(owner, intent.getStringExtra("id"))
    }

    @Test
    fun videoWatchedToTheEndMovesTheCostAndAddsTheMinutes() {
        val owner = signUp("Max")
        backend("/videos/addVideo/$owner", """{"videoId":"maxvideo001","desc":"Max's","cost":2}""")
        val viewer = signUp("Ned")
        val watch = Robolectric.buildActivity(WatchActivity::class.java, tapInWatchList("Max's")).setup().get()
        // Android delivers the sticky connectivity broadcast that the player waits for before it loads.
        watch.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        waitFor { true }
        val webView = views(watch.findViewById(R.id.player)).filterIsInstance<WebView>().first()
        // The player's page reports through this bridge, as its JavaScript would.
        val bridge = shadowOf(webView).getJavascriptInterface("YouTubePlayerBridge") as YouTubePlayerBridge
        bridge.sendReady()
        // 120 seconds, which the activity rounds to 2 minutes, the value the wait below expects.
        bridge.sendVideoDuration("120")
        bridge.sendStateChange("ENDED")
        waitFor { user(owner).minutesWatched == 2 }
        // The owner started at 0 and pays the cost of 2, so the balance goes to -2; nothing keeps
        // it from going below zero.
        assertEquals(-2, user(owner).dms)
        // The viewer earns the same 2 that the owner paid.
        assertEquals(2, user(viewer).dms)
    }

    @Test
    fun openOnYouTubeChargesThePremiumOwner() {
        val owner = getPremiumVideoOwner()
        // The premium owner has to exist on the backend, since a DM update for an unknown id
        // answers 404.
        backend("/users/addUser/$owner", """{"username":"Premium"}""")
        signUp("Oli")
        val main = mainActivity().show(R.id.premium)
        main.findViewById<View>(R.id.open_on_youtube).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The link is built from the premium video's id.
        assertEquals(Uri.parse("http://www.youtube.com/watch?v=M7lc1UVf-VE"), intent.data)
        // Opening the premium video charges its owner one DM.
        waitFor { user(owner).dms == -1 }
    }
}
