/*
 * Forwards the watch screen's DM and minute updates to a VideosRepo and exposes no LiveData.
 */
package com.quarora.ytbooster.data.viewModels

import androidx.lifecycle.ViewModel
import com.quarora.ytbooster.data.repositories.VideosRepo

class VideoVm : ViewModel() {
    private val videosRepo = VideosRepo()

    fun addDms(value: Int) = videosRepo.addDms(value)
    fun subDms(value: Int, owner: String) = videosRepo.subDms(value, owner)
    fun addMinutesWatched(value: Int, owner: String) = videosRepo.addMinutesWatched(value, owner)
}
