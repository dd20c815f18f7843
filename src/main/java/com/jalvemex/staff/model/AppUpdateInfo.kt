/*
 * Describes an available app update; every field has a default, so it can be built without
 * arguments.
 */
package com.jalvemex.staff.model

data class AppUpdateInfo(
    val versionCode: Int = 0,
    val versionName: String = "",
    val apkUrl: String = "",
    val releaseNotes: String = "",
    val mandatory: Boolean = false,
)
