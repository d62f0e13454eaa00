/*
 * Wraps the app's backend REST calls for the current user and for video lists, and publishes each
 * result through a MutableLiveData field that callers observe. Every method enqueues an
 * asynchronous Retrofit call. Its URL is built by joining apiUrl with a path and, for most calls,
 * the shared userId, and the callback writes the outcome into the matching field. Retrofit on
 * Android runs these callbacks on the main thread, which is what lets them assign .value directly.
 * addVideo and removeVideo also edit the list held in userVideosLiveData, so that list tracks only
 * changes made through this instance.
 */
package com.quarora.ytbooster.data.repositories

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.quarora.ytbooster.data.apiUrl
import com.quarora.ytbooster.data.api.YtBoosterEndPoints
import com.quarora.ytbooster.data.models.User
import com.quarora.ytbooster.data.models.Video
import com.quarora.ytbooster.data.userId
import com.quarora.ytbooster.data.userVideos
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class UsersRepo {
    /**
     * Holds the fetched user. It is set to null when the request fails and left untouched when a
     * response arrives without a body.
     */
    var userLiveData = MutableLiveData<User?>()
    var userVideosLiveData = MutableLiveData<ArrayList<Video>?>()
    var videosLiveData = MutableLiveData<ArrayList<Video>>()
    /**
     * This field and userAddedLiveData report the last write request's outcome: true for an HTTP
     * 2xx response, false for an error status or a network failure.
     */
    var addVideoLiveData = MutableLiveData<Boolean?>()
    var dmsUpdatedLiveData = MutableLiveData<Boolean?>()
    var userAddedLiveData = MutableLiveData<Boolean>()

    /**
     * Connects time out after 8 seconds and reads after 10; either timeout ends in the call's
     * onFailure.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(8, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .build()
    private val apiServices = Retrofit.Builder()
        .baseUrl(apiUrl)
        .addConverterFactory(GsonConverterFactory.create())
        .client(client)
        .build().create(YtBoosterEndPoints::class.java)

    fun getUser() {
        // Retrofit gives no body for error statuses, so such a response posts nothing and
        // observers keep the previous user.
        apiServices.getUser(apiUrl + "/users/" + userId).enqueue(object : Callback<User?> {
            override fun onFailure(call: Call<User?>, t: Throwable) {
                userLiveData.value = null
                Log.e("user-->", "${userId} " + " :  " + t)
            }

            override fun onResponse(call: Call<User?>, response: Response<User?>) {
                if (response.body() != null) {
                    Log.e("user-->", "${userId} " + " ${response.body()!!.username}")
                    userLiveData.value = response.body()
                }
            }
        })
    }

    fun addUser(user: User) {
        apiServices.addUser(apiUrl + "/users/addUser/" + userId, user).enqueue(object : Callback<Any> {
            override fun onFailure(call: Call<Any>, t: Throwable) {
                userAddedLiveData.value = false
                Log.e("user-added", t.toString())
            }

            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                // isSuccessful is true only for status codes 200 to 299, so a 4xx or 5xx answer
                // posts false, the same as a network failure.
                userAddedLiveData.value = response.isSuccessful
            }
        })
    }

    fun getUserVideos(id: String) {
        apiServices.getUserVideos(apiUrl + "/videos/userVideos/" + id)
            .enqueue(object : Callback<ArrayList<Video>> {
                override fun onFailure(call: Call<ArrayList<Video>>, t: Throwable) {
                    Log.e("video-call", t.toString())
                    userVideosLiveData.value = null
                }

                override fun onResponse(
                    call: Call<ArrayList<Video>>,
                    response: Response<ArrayList<Video>>
                ) {
                    // Only a non-null body replaces the list; an error status leaves the old value
                    // in place.
                    if (response.body() != null) {
                        userVideosLiveData.value = response.body()
                    }
                }
            })
    }

    fun addVideo(video: Video) {
        apiServices.addVideo(apiUrl + "/videos/addVideo/" + userId, video)
            .enqueue(object : Callback<Any> {
                override fun onFailure(call: Call<Any>, t: Throwable) {
                    Log.e("video-added", t.toString())
                    addVideoLiveData.value = false
                }

                override fun onResponse(call: Call<Any>, response: Response<Any>) {
                    Log.e("video-added", "OK")
                    addVideoLiveData.value = response.isSuccessful
                    // The local list changes only after the server accepts the video, so a
                    // rejected add never appears in it.
                    if (!response.isSuccessful) return
                    // Falls back to userVideos when nothing has been loaded yet. The list is
                    // mutated in place and then reassigned so that observers are notified.
                    val videos = userVideosLiveData.value ?: userVideos
                    videos.add(video)
                    userVideosLiveData.value = videos
                }
            })
    }

    fun removeVideo(url:String, video: Video) {
        // The url is form-encoded as UTF-8 so that characters such as ? and & inside it stay
        // within the url parameter; for example "a?b=1" is sent as "a%3Fb%3D1".
        apiServices.removeVideo(apiUrl + "/videos/removeVideo/" + userId + "?url=${URLEncoder.encode(url, "UTF-8")}")
            .enqueue(object : Callback<Any> {
                override fun onFailure(call: Call<Any>, t: Throwable) {
                    // A failure only logs; no field changes.
                    Log.e("video-deleted", t.toString())
                }

                override fun onResponse(call: Call<Any>, response: Response<Any>) {
                    Log.e("video-deleted", "OK")
                    if (!response.isSuccessful) return
                    val videos = userVideosLiveData.value ?: userVideos
                    // Removes the first element equal to video under Video's equals. If none
                    // matches, the unchanged list is still re-posted.
                    videos.remove(video)
                    userVideosLiveData.value = videos
                }
            })
    }

    fun addDms(value: Int) {
        // The amount travels as query parameters, so addDms(5) ends with "?op=add&value=5".
        apiServices.updateUserDms(apiUrl + "/users/updatedms/" + userId + "?op=add&value=" + value)
            .enqueue(object : Callback<Any> {
                override fun onFailure(call: Call<Any>, t: Throwable) {
                    dmsUpdatedLiveData.value = false
                    Log.e("dm-update", t.toString())
                }

                override fun onResponse(call: Call<Any>, response: Response<Any>) {
                    dmsUpdatedLiveData.value = response.isSuccessful
                    Log.e("dm update", "ok")
                }
            })
    }
    fun getRandomVideos() {
        apiServices.getRandomVideos(apiUrl + "/videos")
            .enqueue(object : Callback<ArrayList<Video>> {
                override fun onFailure(call: Call<ArrayList<Video>>, t: Throwable) {
                    Log.e("video-call", t.toString())
                    // On failure observers receive null here, even though the field's type
                    // argument is non-null.
                    videosLiveData.value = null
                }

                override fun onResponse(
                    call: Call<ArrayList<Video>>,
                    response: Response<ArrayList<Video>>
                ) {
                    if (response.body() != null) {
                        Log.e("video-call", "${response.body()!!.size}")
                        videosLiveData.value = response.body()
                    }
                }
            })
    }
}
