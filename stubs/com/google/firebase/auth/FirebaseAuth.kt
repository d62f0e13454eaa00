// Stand-in for Firebase Authentication (sign-in service, not served by the registry): accounts are
// kept in memory while the app runs, and each call answers with an already completed Task.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseUser(val uid: String)

class AuthResult(val user: FirebaseUser)

class FirebaseAuth private constructor() {
    private val passwords = HashMap<String, String>()
    private val users = HashMap<String, FirebaseUser>()

    var currentUser: FirebaseUser? = null
        private set

    fun createUserWithEmailAndPassword(email: String, password: String): Task<AuthResult> {
        if (email.isBlank() || password.isEmpty() || email in users) {
            return Tasks.forException(IllegalArgumentException("The account can't be created"))
        }
        passwords[email] = password
        users[email] = FirebaseUser(UUID.randomUUID().toString())
        return signInWithEmailAndPassword(email, password)
    }

    fun signInWithEmailAndPassword(email: String, password: String): Task<AuthResult> {
        if (password.isEmpty() || passwords[email] != password) {
            return Tasks.forException(IllegalArgumentException("Wrong mail or password"))
        }
        currentUser = users[email]
        return Tasks.forResult(AuthResult(currentUser!!))
    }

    fun signOut() {
        currentUser = null
    }

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance() = instance
    }
}
