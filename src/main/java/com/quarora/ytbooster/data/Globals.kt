package com.quarora.ytbooster.data

import com.quarora.ytbooster.data.models.Video

// The backend's address: the setting ytbooster.apiUrl (a system property), else the backend on this machine.
val apiUrl: String = System.getProperty("ytbooster.apiUrl", "http://localhost:8080")

// The signed-in user's id, set at sign-in and read by the repositories.
var userId = ""
    private set

fun setUserId(id: String) {
    userId = id
}

// The profile as last shown, so that the home screen opens with it before the backend answers.
var xUsername = ""
var dms = "0"
var timeWatched = "0"
var nbVideos = "0"
var userVideos = ArrayList<Video>()

// DMs earned for each rewarded ad watched to the end.
const val rewardValue = 15

// The premium video that PremiumFragment shows, and the user who owns it.
fun getPremiumVideoId() = "M7lc1UVf-VE"
fun getPremiumVideoTitle() = "Video of the week"
fun getPremiumVideoDesc() = "Chosen by YtBooster for its users."
fun getPremiumVideoOwner() = "premium"
