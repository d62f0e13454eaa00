package com.quarora.ytbooster.data.models

// imgUrl and owner are filled in by the backend.
data class Video(var videoId: String, var desc: String, var cost: Int, var imgUrl: String? = null, var owner: String = "")
