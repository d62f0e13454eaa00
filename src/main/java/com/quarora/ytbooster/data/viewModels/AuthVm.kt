/*
 * Signs users in or up with Firebase Authentication and reports the outcome through one LiveData.
 * Sign-in answers at once; sign-up sets no value on success and leaves the answer to
 * UsersRepo.addUser.
 */
package com.quarora.ytbooster.data.viewModels

import androidx.lifecycle.ViewModel
import com.google.firebase.auth.FirebaseAuth
import com.quarora.ytbooster.data.models.User
import com.quarora.ytbooster.data.repositories.UsersRepo
import com.quarora.ytbooster.data.setUserId

class AuthVm : ViewModel() {
    private val auth = FirebaseAuth.getInstance()
    private val usersRepo = UsersRepo()

    // True once the user is signed in (a new one also created on the backend), false on any failure.
    val serverAnswerLv = usersRepo.userAddedLiveData

    fun loginUser(mail: String, pass: String) {
        auth.signInWithEmailAndPassword(mail, pass).addOnCompleteListener { task ->
            if (task.isSuccessful) setUserId(auth.currentUser!!.uid)
            serverAnswerLv.value = task.isSuccessful
        }
    }

    fun registerUser(mail: String, pass: String, username: String) {
        auth.createUserWithEmailAndPassword(mail, pass).addOnCompleteListener { task ->
            if (task.isSuccessful) {
                setUserId(auth.currentUser!!.uid)
                usersRepo.addUser(User(username))
            } else serverAnswerLv.value = false
        }
    }
}
