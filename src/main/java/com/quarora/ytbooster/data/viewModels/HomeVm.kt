/*
 * Passes the home screen's requests to one UsersRepo and exposes that repository's LiveData, so
 * the screen only observes what the repository posts. getUserVideos reads the global userId when
 * it is called, so it must come after sign-in sets it.
 */
package com.quarora.ytbooster.data.viewModels

import androidx.lifecycle.ViewModel
import com.quarora.ytbooster.data.models.Video
import com.quarora.ytbooster.data.repositories.UsersRepo
import com.quarora.ytbooster.data.userId

class HomeVm : ViewModel() {
    private val usersRepo = UsersRepo()
    val userLv = usersRepo.userLiveData
    val userVideosLv = usersRepo.userVideosLiveData
    val addVideoLv = usersRepo.addVideoLiveData
    val updateDmLv = usersRepo.dmsUpdatedLiveData
    val videosLv = usersRepo.videosLiveData

    fun getUser() = usersRepo.getUser()
    fun getUserVideos() = usersRepo.getUserVideos(userId)
    fun addUserVideos(video: Video) = usersRepo.addVideo(video)
    fun removeVideo(video: Video) = usersRepo.removeVideo(video.videoId, video)
    fun addDms(value: Int) = usersRepo.addDms(value)
    fun getRandomVideos() = usersRepo.getRandomVideos()
}
