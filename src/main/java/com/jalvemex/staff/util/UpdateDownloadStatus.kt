/*
 * Represents each stage of an update download as one of a fixed, closed set of states.
 */
package com.jalvemex.staff.util

import android.net.Uri

sealed class UpdateDownloadStatus {
    object Idle : UpdateDownloadStatus()
    /**
     * The id defaults to -1 when none is supplied.
     */
    data class Downloading(val downloadId: Long = -1L) : UpdateDownloadStatus()
    data class Completed(val fileUri: Uri?) : UpdateDownloadStatus()
    data class Failed(val error: String) : UpdateDownloadStatus()
}
