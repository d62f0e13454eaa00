/*
 * Plays the video that the intent names in an embedded YouTube player, then sends the DM transfer
 * and watched minutes through VideoVm once playback ends. The listener keeps the duration it is
 * told, so the end handler can turn it into minutes.
 */
package com.quarora.ytbooster.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import com.quarora.ytbooster.R
import com.quarora.ytbooster.data.viewModels.VideoVm
import kotlin.math.roundToInt

class WatchActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_watch)
        val videoVm = ViewModelProvider(this).get(VideoVm::class.java)

        // WatchFragment puts the video id under "url", its cost under "cost" and its owner under "id".
        val videoId = intent.getStringExtra("url")!!
        // A missing cost extra gives 0, so an ending then moves no DMs.
        val cost = intent.getIntExtra("cost", 0)
        val owner = intent.getStringExtra("id")!!

        val player = findViewById<YouTubePlayerView>(R.id.player)
        // The player view follows the activity's lifecycle as an observer, so it is paused and
        // released with the activity.
        lifecycle.addObserver(player)
        player.addYouTubePlayerListener(object : AbstractYouTubePlayerListener() {
            // Stays 0 until onVideoDuration reports, so an ending seen before that counts 0
            // minutes.
            var seconds = 0F

            override fun onReady(youTubePlayer: YouTubePlayer) {
                // The YouTubePlayer only arrives here, so the video can't be loaded any earlier;
                // it starts at second 0.
                youTubePlayer.loadVideo(videoId, 0F)
            }

            override fun onVideoDuration(youTubePlayer: YouTubePlayer, duration: Float) {
                seconds = duration
            }

            // Watched to the end: the viewer earns the cost, the owner pays it, and the minutes are counted.
            override fun onStateChange(youTubePlayer: YouTubePlayer, state: PlayerConstants.PlayerState) {
                if (state == PlayerConstants.PlayerState.ENDED) {
                    videoVm.addDms(cost)
                    videoVm.subDms(cost, owner)
                    // Example: 120 seconds gives 2 minutes, 89 gives 1.48, rounded to 1, and 90
                    // gives 1.5, rounded to 2. Each ENDED state runs all three calls, so a second
                    // ending repeats them.
                    videoVm.addMinutesWatched((seconds / 60).roundToInt(), owner)
                }
            }
        })
    }
}
