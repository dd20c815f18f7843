// Stand-in for Firebase's FirebaseApp/FirebaseOptions: named app instances over this process's application context.
package com.google.firebase

import android.app.ActivityThread
import android.content.Context

class FirebaseOptions

class FirebaseApp private constructor(val applicationContext: Context, val name: String, val options: FirebaseOptions) {
    companion object {
        private const val DEFAULT = "[DEFAULT]"
        private val apps = LinkedHashMap<String, FirebaseApp>()

        /** The real library initialises the default app from a manifest provider at process start. */
        @JvmStatic
        fun getInstance(): FirebaseApp = synchronized(apps) {
            apps.getOrPut(DEFAULT) { FirebaseApp(ActivityThread.currentApplication(), DEFAULT, FirebaseOptions()) }
        }

        @JvmStatic
        fun getApps(context: Context): List<FirebaseApp> = synchronized(apps) { apps.values.toList() }

        @JvmStatic
        fun initializeApp(context: Context, options: FirebaseOptions, name: String): FirebaseApp = synchronized(apps) {
            check(name !in apps) { "FirebaseApp name $name already exists!" }
            FirebaseApp(context.applicationContext, name, options).also { apps[name] = it }
        }

        internal fun reset() = synchronized(apps) { apps.clear() }
    }
}
