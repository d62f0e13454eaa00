/*
 * Declares the backend calls as Retrofit methods, each taking the whole URL through @Url. The
 * caller therefore builds every path and query, and writes such as removeVideo, updateUserDms and
 * addMinutesWatched carry their data only in that URL.
 */
package com.quarora.ytbooster.data.api

import com.quarora.ytbooster.data.models.User
import com.quarora.ytbooster.data.models.Video
import java.util.ArrayList
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

interface YtBoosterEndPoints {
    @GET
    fun getUser(@Url url: String): Call<User?>

    @POST
    fun addUser(@Url url: String, @Body user: User): Call<Any>

    @GET
    fun getUserVideos(@Url url: String): Call<ArrayList<Video>>

    @POST
    fun addVideo(@Url url: String, @Body video: Video): Call<Any>

    @POST
    fun removeVideo(@Url url: String): Call<Any>

    @POST
    fun updateUserDms(@Url url: String): Call<Any>

    @GET
    fun getRandomVideos(@Url url: String): Call<ArrayList<Video>>

    @POST
    fun addMinutesWatched(@Url url: String): Call<Any>
}
