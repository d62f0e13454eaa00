/*
 * Lists random videos. An adapter with an empty list is attached to the RecyclerView first, then
 * HomeVm.getRandomVideos starts loading. Each list posted to videosLv replaces the adapter's
 * contents. Each row shows the description, the cost and an image loaded by Picasso. Tapping a row
 * opens WatchActivity with that video's id, cost and owner as extras.
 */
package com.quarora.ytbooster.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quarora.ytbooster.R
import com.quarora.ytbooster.data.models.Video
import com.quarora.ytbooster.data.viewModels.HomeVm
import com.quarora.ytbooster.ui.WatchActivity
import com.squareup.picasso.Picasso

import java.util.ArrayList

class WatchFragment : Fragment() {



    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_watch,container,false)

        val videos :ArrayList<Video> = ArrayList()


        // The adapter starts empty so the RecyclerView has an adapter before any data arrives.
        val videoAdapter = VideosRecyclerAdapter(videos)

        view.findViewById<RecyclerView>(R.id.videos_recycler).apply {
            layoutManager = LinearLayoutManager(activity,LinearLayoutManager.VERTICAL,false)
            adapter = videoAdapter
        }


        val vm = ViewModelProvider(this).get(HomeVm::class.java)
        // Starting the load before observing does not lose the result: LiveData sends its latest
        // value to an observer as soon as that observer becomes active.
        vm.getRandomVideos()
        // viewLifecycleOwner ties the observer to this view's lifetime, so a recreated view does
        // not keep feeding an old adapter.
        vm.videosLv.observe(viewLifecycleOwner, object : Observer<ArrayList<Video>>{
            override fun onChanged(randomVideos: ArrayList<Video>?) {
                // Null emissions are ignored, so the rows already shown stay in place.
                if (randomVideos!=null){
                    videoAdapter.updateRecycler(randomVideos)
                }
            }

        })
        return view
    }


    /**
     * As an inner class, the adapter can use the fragment's activity and startActivity in its
     * click handler.
     */
    inner class VideosRecyclerAdapter(private var list: ArrayList<Video>) : RecyclerView.Adapter<VideosRecyclerAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {


            return ViewHolder(
                LayoutInflater.from(activity!!).inflate(
                    R.layout.row_video,
                    null
                )
            )
        }

        override fun getItemCount(): Int {
            return list.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {


            holder.desc.text = list[position].desc
            holder.cost.text =list[position].cost.toString()
            // If the image URL fails to load, the bg drawable is shown instead.
            Picasso.get().load(list[position].imgUrl).error(R.drawable.bg).into(holder.img)
            Log.e("img",list[position].imgUrl)



            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val intent : Intent = Intent(activity!!,WatchActivity::class.java)
                    // WatchActivity reads these extras by their keys: "url" holds the videoId,
                    // "cost" the cost and "id" the owner.
                    intent.putExtra("url",list[position].videoId)
                    intent.putExtra("cost",list[position].cost)
                    intent.putExtra("id",list[position].owner)
                    startActivity(intent)

                }
            })
        }




        /**
         * The adapter keeps the list it is given instead of a copy, and notifyDataSetChanged
         * rebinds every visible row. For example, moving from 3 videos to 5 redraws all of them.
         */
        fun updateRecycler(newList :ArrayList<Video>){
            list = newList
            notifyDataSetChanged()
        }

        /**
         * Each holder looks up its three views once, so onBindViewHolder can set them without
         * calling findViewById on every bind.
         */
        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val desc : TextView
            val img : ImageView
            val cost : TextView

            init {
                desc = itemView.findViewById(R.id.video_desc)
                img = itemView.findViewById(R.id.video_img)
                cost = itemView.findViewById(R.id.video_cost)

            }

        }
    }



}
