// Stand-in control for the Firebase replacement: loads seed.json on first use and resets all state for tests.
package com.google.firebase

import com.google.firebase.auth.Accounts
import com.google.firebase.firestore.Store
import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object StandIn {
    private var seeded = false
    private val relativeDate = Regex("""^[$]today([+-]\d+)?$""")

    /** Email addresses for which a password reset was requested, oldest first. */
    val passwordResetRequests = mutableListOf<String>()

    @Synchronized
    internal fun ensureSeeded() {
        if (seeded) return
        seeded = true
        val text = StandIn::class.java.getResourceAsStream("/seed.json")!!.bufferedReader().use { it.readText() }
        val seed = JSONObject(text)
        val accounts = seed.getJSONArray("accounts")
        for (i in 0 until accounts.length()) {
            val a = accounts.getJSONObject(i)
            Accounts.add(a.getString("uid"), a.getString("email"), a.getString("password"))
        }
        val docs = seed.getJSONObject("documents")
        for (path in docs.keys()) {
            @Suppress("UNCHECKED_CAST")
            Store.write(path, plain(docs.getJSONObject(path)) as Map<String, Any?>)
        }
    }

    /** Forgets every document, account, signed-in user, listener and app; the seed loads again on next use. */
    @JvmStatic
    @Synchronized
    fun reset() {
        Store.reset()
        Accounts.reset()
        FirebaseApp.reset()
        passwordResetRequests.clear()
        seeded = false
    }

    private fun plain(v: Any?): Any? = when (v) {
        is JSONObject -> v.keys().asSequence().associateWith { plain(v.get(it)) }
        is JSONArray -> (0 until v.length()).map { plain(v.get(it)) }
        JSONObject.NULL -> null
        is String -> relativeDate.find(v)?.let { m ->
            val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, m.groupValues[1].ifEmpty { "0" }.toInt()) }
            SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.time)
        } ?: v
        else -> v
    }
}
