/*
 * Sends updates to the backend for a user's dms and watched minutes, and reports every outcome
 * through the single dmsUpdatedLiveData field. Each method builds a full URL from apiUrl, a user
 * id and query parameters, then enqueues the call. Its callback sets the field to true in
 * onResponse and false in onFailure. All three methods write the same field, so an observer cannot
 * tell which call a value came from when several overlap.
 */
package com.quarora.ytbooster.data.repositories

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.quarora.ytbooster.data.apiUrl
import com.quarora.ytbooster.data.api.YtBoosterEndPoints
import com.quarora.ytbooster.data.userId
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class VideosRepo {
    /**
     * Becomes true once any response arrives, error statuses included, and false only when the
     * request itself fails.
     */
    var dmsUpdatedLiveData = MutableLiveData<Boolean?>()

    private val client = OkHttpClient.Builder()
        .connectTimeout(8, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .build()
    private val apiServices = Retrofit.Builder()
        .baseUrl(apiUrl)
        .addConverterFactory(GsonConverterFactory.create())
        .client(client)
        .build().create(YtBoosterEndPoints::class.java)

    fun subDms(value: Int,owner:String) {
        // Targets the given owner rather than the current userId; subDms(3, "abc") requests
        // "/users/updatedms/abc?op=sub&value=3".
        apiServices.updateUserDms(apiUrl + "/users/updatedms/" + owner + "?op=sub&value=" + value)
            .enqueue(object : Callback<Any> {
                override fun onFailure(call: Call<Any>, t: Throwable) {
                    dmsUpdatedLiveData.value = false
                    Log.e("sub-dms","0")
                }

                override fun onResponse(call: Call<Any>, response: Response<Any>) {
                    dmsUpdatedLiveData.value = true
                    Log.e("add-dms","1")
                }
            })
    }
    fun addMinutesWatched(value: Int,owner:String) {
        // Sends value to the updateMinutes endpoint as a query parameter and reports the result on
        // the same field as the dms calls.
        apiServices.addMinutesWatched(apiUrl + "/users/updateMinutes/" + owner + "?value=" + value)
            .enqueue(object : Callback<Any> {
                override fun onFailure(call: Call<Any>, t: Throwable) {
                    dmsUpdatedLiveData.value = false
                }

                override fun onResponse(call: Call<Any>, response: Response<Any>) {
                    dmsUpdatedLiveData.value = true
                    Log.e("add-minutes","1")
                }
            })

    }
    fun addDms(value: Int) {
        // Sends the same request as UsersRepo.addDms, but here any response counts as success.
        apiServices.updateUserDms(apiUrl + "/users/updatedms/" + userId + "?op=add&value=" + value)
            .enqueue(object : Callback<Any> {
                override fun onFailure(call: Call<Any>, t: Throwable) {
                    dmsUpdatedLiveData.value = false
                    Log.e("add-dms","0")
                }

                override fun onResponse(call: Call<Any>, response: Response<Any>) {
                    dmsUpdatedLiveData.value = true
                    Log.e("sub-dms","ok")
                }
            })
    }
}
