/*
 * Shows one featured video. The player loads the id from getPremiumVideoId, and the text views
 * show the matching title and description. Tapping the open-on-YouTube row first calls
 * videoVm.subDms with 1 and the video's owner. It then opens the same id as a YouTube watch URL
 * through an ACTION_VIEW intent, which Android hands to whatever app can show that link.
 */
package com.quarora.ytbooster.ui.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerCallback
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import com.quarora.ytbooster.R
import com.quarora.ytbooster.data.getPremiumVideoDesc
import com.quarora.ytbooster.data.getPremiumVideoId
import com.quarora.ytbooster.data.getPremiumVideoOwner
import com.quarora.ytbooster.data.getPremiumVideoTitle
import com.quarora.ytbooster.data.viewModels.VideoVm

class PremiumFragment : Fragment() {

    lateinit var videoVm: VideoVm
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
       val view = inflater.inflate(R.layout.fragment_premium,container,false)
        // Passing the fragment as owner scopes this VideoVm to the fragment, not to its activity.
        videoVm = ViewModelProvider(this).get(VideoVm::class.java)

        // The callback runs once the embedded player is ready; calling loadVideo any earlier would
        // have no player to act on.
        view.findViewById<YouTubePlayerView>(R.id.premium_player).getYouTubePlayerWhenReady(object : YouTubePlayerCallback {
            override fun onYouTubePlayer(youTubePlayer: YouTubePlayer) {
                // The second argument is the start position in seconds, so playback starts from
                // the beginning.
                youTubePlayer.loadVideo(getPremiumVideoId(), 0F)
            }
        })

        view.findViewById<TextView>(R.id.title).text = getPremiumVideoTitle()

        view.findViewById<TextView>(R.id.desc).text = getPremiumVideoDesc()

        view.findViewById<LinearLayout>(R.id.open_on_youtube).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                // subDms is called before the link opens, so it runs even if no app can handle the
                // intent and startActivity then throws.
                videoVm.subDms(1,getPremiumVideoOwner())

                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=${getPremiumVideoId()}"))
                startActivity(intent)
            }
        })
        return view

    }

}
