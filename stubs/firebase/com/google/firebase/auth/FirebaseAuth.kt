// Stand-in for Firebase Authentication: email/password accounts in memory, one signed-in user per FirebaseApp.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import com.google.firebase.StandIn
import java.util.UUID

internal object Accounts {
    class Account(val uid: String, val email: String, val password: String)

    private val byEmail = LinkedHashMap<String, Account>()
    val signedIn = HashMap<String, FirebaseUser>()

    @Synchronized
    fun add(uid: String, email: String, password: String) = Account(uid, email, password).also { byEmail[email.lowercase()] = it }

    @Synchronized
    fun find(email: String) = byEmail[email.trim().lowercase()]

    @Synchronized
    fun reset() {
        byEmail.clear()
        signedIn.clear()
    }
}

open class FirebaseAuthException(val errorCode: String, message: String) : Exception(message)

class AuthCredential internal constructor(internal val email: String, internal val password: String)

object EmailAuthProvider {
    @JvmStatic
    fun getCredential(email: String, password: String) = AuthCredential(email, password)
}

class AuthResult internal constructor(val user: FirebaseUser?)

class FirebaseUser internal constructor(val uid: String, val email: String?) {
    fun reauthenticate(credential: AuthCredential): Task<Void?> {
        val account = Accounts.find(credential.email)
        return if (account?.uid == uid && account.password == credential.password) Tasks.forResult(null)
        else Tasks.forException(FirebaseAuthException("ERROR_WRONG_PASSWORD", "The password is invalid."))
    }
}

class FirebaseAuth private constructor(private val appName: String) {
    val currentUser: FirebaseUser? get() = synchronized(Accounts) { Accounts.signedIn[appName] }

    /**
     * The returned Task is already complete, on success or failure, whereas Firebase finishes it
     * later after a server round trip.
     */
    fun signInWithEmailAndPassword(email: String, password: String): Task<AuthResult> {
        val account = Accounts.find(email)
            ?: return Tasks.forException(FirebaseAuthException("ERROR_USER_NOT_FOUND", "There is no account with this email."))
        if (account.password != password) {
            return Tasks.forException(FirebaseAuthException("ERROR_WRONG_PASSWORD", "The password is invalid."))
        }
        return Tasks.forResult(AuthResult(signIn(account)))
    }

    fun createUserWithEmailAndPassword(email: String, password: String): Task<AuthResult> {
        if (Accounts.find(email) != null) {
            return Tasks.forException(FirebaseAuthException("ERROR_EMAIL_ALREADY_IN_USE", "The email address is already in use by another account."))
        }
        // No email format check is made, so any address not yet registered becomes an account;
        // Firebase rejects a malformed address with ERROR_INVALID_EMAIL.
        if (password.length < 6) {
            return Tasks.forException(FirebaseAuthException("ERROR_WEAK_PASSWORD", "The password must be at least 6 characters."))
        }
        val account = Accounts.add(UUID.randomUUID().toString().replace("-", "").take(28), email.trim(), password)
        return Tasks.forResult(AuthResult(signIn(account)))
    }

    fun sendPasswordResetEmail(email: String): Task<Void?> {
        if (Accounts.find(email) == null) {
            return Tasks.forException(FirebaseAuthException("ERROR_USER_NOT_FOUND", "There is no account with this email."))
        }
        // No email is sent here; the trimmed address is only appended to
        // StandIn.passwordResetRequests for tests to read.
        synchronized(StandIn) { StandIn.passwordResetRequests += email.trim() }
        return Tasks.forResult(null)
    }

    fun signOut() {
        synchronized(Accounts) { Accounts.signedIn.remove(appName) }
    }

    private fun signIn(account: Accounts.Account) =
        FirebaseUser(account.uid, account.email).also { synchronized(Accounts) { Accounts.signedIn[appName] = it } }

    companion object {
        @JvmStatic
        fun getInstance(): FirebaseAuth = getInstance(FirebaseApp.getInstance())

        @JvmStatic
        fun getInstance(app: FirebaseApp): FirebaseAuth {
            StandIn.ensureSeeded()
            return FirebaseAuth(app.name)
        }
    }
}
