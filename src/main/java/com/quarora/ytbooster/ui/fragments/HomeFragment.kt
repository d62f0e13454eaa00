/*
 * Shows the signed-in user's profile, their list of submitted videos and a way to earn more dms by
 * watching a rewarded ad. onCreateView first fills the views from the shared values in the data
 * package, then attaches observers to HomeVm and asks it for the user and the user's videos. Each
 * observer redraws the views and writes the fresh values back to those shared values, so the next
 * time the fragment is created it starts from the last known data. Button handlers send add,
 * delete and reward requests back through the same HomeVm, whose LiveData results then update the
 * screen.
 */
package com.quarora.ytbooster.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.View.OnLongClickListener
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.RewardedVideoAd
import com.facebook.ads.RewardedVideoAdListener
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.quarora.ytbooster.R
import com.quarora.ytbooster.data.dms
import com.quarora.ytbooster.data.nbVideos
import com.quarora.ytbooster.data.rewardValue
import com.quarora.ytbooster.data.timeWatched
import com.quarora.ytbooster.data.userVideos
import com.quarora.ytbooster.data.xUsername
import com.quarora.ytbooster.data.models.Video
import com.quarora.ytbooster.data.viewModels.HomeVm
import com.quarora.ytbooster.ui.AboutActivity
import com.squareup.picasso.Picasso
import com.varunjohn1990.iosdialogs4android.IOSDialog
import kotlinx.android.synthetic.main.fragment_home.view.*
import kotlinx.android.synthetic.main.row_video.view.*

import java.util.ArrayList

class HomeFragment : Fragment() {
    /**
     * Assigned in onCreateView before any observer or click handler uses it; reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var homeVm: HomeVm
    /**
     * Tracks whether the add-video bottom sheet was expanded by the add_video handler, so the next
     * tap knows whether to open or close it.
     */
    var open = false
    /**
     * Running dm count behind the nb_dm label; set from each loaded user and raised by rewardValue
     * after each successful dm update.
     */
    var nbDm = 0
    /**
     * While true, taps on add_video are ignored.
     */
    var isUpdate = false
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_home, container, false)
        val behavior = BottomSheetBehavior.from(rootView.bottom_sheet)
        val adapter =
            UserRecyclerAdapter(userVideos)
        rootView.username.text = xUsername
        rootView.r_username.text = xUsername
        rootView.nb_dm.text = dms + " " + resources.getString(R.string.dms)
        rootView.time.text = timeWatched + " " + resources.getString(R.string.minutes)
        rootView.nb_videos.text = nbVideos + " " + resources.getString(R.string.video)
        // Every occurrence of the characters 15 in the label's current text is replaced by
        // rewardValue, so with rewardValue 25 a text containing 15 shows 25 instead.
        rootView.reward.text =
            rootView.reward.text.toString().replace("15", rewardValue.toString())
        rootView.user_videos_recycler.layoutManager = LinearLayoutManager(
            activity,
            RecyclerView.VERTICAL,
            false
        )
        rootView.user_videos_recycler.adapter = adapter
        homeVm = ViewModelProvider(this).get(HomeVm::class.java)
        // A null user leaves the cached text on screen and is only logged.
        homeVm.userLv.observe(viewLifecycleOwner, Observer { user ->
            if (user != null) {
                rootView.username.text = user.username
                rootView.r_username.text = user.username
                rootView.nb_dm.text =
                    user.dms.toString() + " " + resources.getString(R.string.dms)
                rootView.time.text =
                    user.minutesWatched.toString() + " " + resources.getString(R.string.minutes)
                nbDm = user.dms
                xUsername = user.username
                dms = nbDm.toString()
                timeWatched = user.minutesWatched.toString()
            } else Log.e("user-fg", "null")
        })
        // A non-empty list hides the empty view and replaces the adapter's list. An empty list
        // shows the empty view and a count of 0. A null value changes only the labels, keeping the
        // previous rows and shared values.
        homeVm.userVideosLv.observe(viewLifecycleOwner, Observer { videos ->
            if (videos != null && !videos.isEmpty()) {

                rootView.empty.visibility = View.GONE
                Log.e("user-videos", videos.size.toString())
                adapter.updateRecycler(videos)
                rootView.nb_videos.text = videos.size.toString() + " " + resources.getString(R.string.video)
                nbVideos = videos.size.toString()
                userVideos = videos
            } else {
                rootView.nb_videos.text = "0" + " " + resources.getString(R.string.video)

                rootView.empty.visibility = View.VISIBLE
                if (videos != null) {
                    adapter.updateRecycler(videos)
                    nbVideos = "0"
                    userVideos = videos
                }
            }
        })
        // Only an explicit false shows the error toast; true and null are silent.
        homeVm.addVideoLv.observe(viewLifecycleOwner, Observer { success ->
            if (success == false) Toast.makeText(
                requireActivity(),
                resources.getString(R.string.add_video_error),
                Toast.LENGTH_SHORT
            ).show()
        })

        homeVm.updateDmLv.observe(viewLifecycleOwner, Observer { success ->
            if (success != true) return@Observer
            // Worked example: nbDm 40 and rewardValue 10 show 50 and leave nbDm at 50. Any value
            // other than true is ignored.
            rootView.nb_dm.text = (nbDm + rewardValue).toString() + " " + resources.getString(R.string.dms)
            nbDm += rewardValue
        })
        // Both requests are made after all observers are attached, so their results reach the
        // views above.
        homeVm.getUserVideos()
        homeVm.getUser()
        rootView.add_video.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                // Toggles the bottom sheet. Opening it clears both input fields and binds the
                // submit button, and each submit collapses the sheet again and resets open.
                if (!isUpdate) {
                    if (!open) {
                        behavior.state = BottomSheetBehavior.STATE_EXPANDED
                        open = true
                        rootView.bottom_sheet.add_url.setText("")
                        rootView.bottom_sheet.add_desc.setText("")
                        rootView.bottom_sheet.add_user_video.setOnClickListener {
                            val url = rootView.bottom_sheet.add_url.text.toString()
                            val desc = rootView.bottom_sheet.add_desc.text.toString()
                            // The URL and description are sent exactly as typed; the
                            // add_video_error toast above reports a failure from HomeVm.
                            homeVm.addUserVideos(Video(url, desc, 2))
                            behavior.state =
                                BottomSheetBehavior.STATE_COLLAPSED
                            open = false
                        }
                    } else {
                        behavior.state =
                            BottomSheetBehavior.STATE_COLLAPSED
                        open = false
                    }
                }
            }
        })
        rootView.about.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                startActivity(
                    Intent(
                        activity,
                        AboutActivity::class.java
                    )
                )
            }
        })
        rootView.get_more_dms.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                // A new ad object is created on every tap, and the listener is attached before
                // loadAd so no callback is missed.
                val rewardedVideoAd =
                    RewardedVideoAd(
                        activity,
                        "YOUR_PLACEMENT_ID"
                    )
                val rewardedVideoAdListener: RewardedVideoAdListener = object : RewardedVideoAdListener {
                    override fun onError(
                        ad: Ad,
                        adError: AdError
                    ) {
                        // Rewarded video ad failed to load
                        Log.e(
                            "reward-ad",
                            "Rewarded video ad failed to load: " + adError.errorMessage
                        )
                        Toast.makeText(
                            activity!!,
                            "Sorry , no available ads right now ,please try again later",
                            Toast.LENGTH_SHORT
                        ).show()
                    }

                    // Shows the ad as soon as it finishes loading, with no separate step needed
                    // from the user.
                    override fun onAdLoaded(ad: Ad) {
                        // Rewarded video ad is loaded and ready to be displayed
                        rewardedVideoAd.show()
                        Log.e(
                            "reward-ad",
                            "Rewarded video ad is loaded and ready to be displayed!"
                        )
                    }

                    override fun onAdClicked(ad: Ad) {
                        // Rewarded video ad clicked
                        Log.e("reward-ad", "Rewarded video ad clicked!")
                        // Asks HomeVm to add rewardValue dms; the updateDmLv observer then raises
                        // the on-screen count.
                        homeVm.addDms(rewardValue)
                    }

                    override fun onLoggingImpression(ad: Ad) {
                        // Rewarded Video ad impression
                        Log.e("reward-ad", "Rewarded video ad impression logged!")
                    }

                    override fun onRewardedVideoCompleted() {
                        // Rewarded Video View Complete - the video has been played to the end.
                        Log.e("reward-ad", "Rewarded video completed!")
                        // Call method to give reward
                        homeVm.addDms(rewardValue)
                    }

                    override fun onRewardedVideoClosed() {
                        // The Rewarded Video ad was closed
                        Log.e("reward-ad", "Rewarded video ad closed!")
                    }
                }



                rewardedVideoAd.setAdListener(rewardedVideoAdListener)
                rewardedVideoAd.loadAd()

            }
        })
        return rootView
    }

    /**
     * Inner class so the rows can reach the fragment's activity and homeVm. It starts from the
     * shared userVideos list and is swapped to newer lists by the video observer.
     */
    inner class UserRecyclerAdapter(var list: ArrayList<Video>) :
        RecyclerView.Adapter<UserRecyclerAdapter.ViewHolder>() {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): ViewHolder {
            // Inflated with no parent, so the row's root layout parameters from row_video are not
            // applied by the parent.
            val view = LayoutInflater.from(activity!!).inflate(R.layout.row_video, null)
            return ViewHolder(
                view
            )
        }

        override fun getItemCount(): Int {
            return list.size
        }

        override fun onBindViewHolder(
            holder: ViewHolder,
            position: Int
        ) {
            holder.desc.text = list[position].desc
            holder.cost.text = list[position].cost.toString()
            Log.e("v-url", list[position].imgUrl)
            // Picasso loads the thumbnail asynchronously into the recycled ImageView and falls
            // back to app_icon when the load fails.
            Picasso.get().load(list[position].imgUrl).error(R.drawable.app_icon).into(
                holder.img
            )
            // A long press opens a yes/no dialog. Yes asks HomeVm to remove the video found at the
            // position captured when this row was bound, and returning true consumes the long
            // press.
            holder.itemView.setOnLongClickListener(object : OnLongClickListener {
                override fun onLongClick(v: View): Boolean {
                    IOSDialog.Builder(activity!!)
                        .title(R.string.alert)
                        .message(R.string.delete_msg)
                        .positiveButtonText(R.string.yes)
                        .negativeButtonText(R.string.no)
                        .positiveClickListener(object :
                            IOSDialog.Listener {
                            override fun onClick(dialog: IOSDialog) {
                                homeVm.removeVideo(list[position])
                                dialog.dismiss()
                            }
                        })
                        .negativeClickListener(object : IOSDialog.Listener {
                            override fun onClick(dialog: IOSDialog) {
                                dialog.dismiss()
                            }
                        })
                        .build()
                        .show()
                    return true
                }
            })
        }

        /**
         * Replaces the list reference rather than copying items, then redraws every row because no
         * finer change notice is sent.
         */
        fun updateRecycler(newList: ArrayList<Video>) {
            list = newList
            notifyDataSetChanged()
        }

        /**
         * Looks up the three row views once per inflated row so binding only sets their contents.
         */
        inner class ViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            val desc: TextView = itemView.video_desc
            val img: ImageView = itemView.video_img
            val cost: TextView = itemView.video_cost
        }

    }


}
