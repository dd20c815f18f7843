/*
 * Drives the app's self-update: a Firestore config document is read and turned into an
 * AppUpdateInfo, which the caller can pass to startDownload to fetch the APK through
 * DownloadManager, or through a browser intent when that fails. Shared process-wide state lives in
 * atomics. One flag limits the config check to once per launch unless forced, another admits a
 * single download at a time, and the enqueued id lets the completion receiver ignore other
 * downloads. downloadStatus moves from Idle to Downloading, then to Completed or Failed when the
 * broadcast arrives; on success the installer is opened on the file.
 */
package com.jalvemex.staff.util

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.util.Log

import androidx.core.content.ContextCompat

import com.jalvemex.staff.model.AppUpdateInfo
import com.google.firebase.firestore.FirebaseFirestore

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Checks for staff app updates at most once per application launch cycle unless forced.
 * Zero polling loops. Prevents duplicate downloads using AtomicBoolean.
 * Tracks DownloadManager completion via BroadcastReceiver.
 */
object AppUpdateManager {

    private const val TAG = "AppUpdateManager"

    // ── State guards (once-per-app-launch) ───────────────────────────────────
    private val hasCheckedThisLaunch = AtomicBoolean(false)
    private val isDownloadInProgress = AtomicBoolean(false)
    /**
     * -1 means nothing is enqueued; the receiver compares every completion id against this value.
     */
    private val activeDownloadId = AtomicLong(-1L)

    /**
     * This is a plain, non-atomic flag that is never cleared, so the receiver stays registered on
     * the application context for the life of the process.
     */
    private var receiverRegistered = false

    // ── Download state machine ───────────────────────────────────────────────
    private val _downloadStatus = MutableStateFlow<UpdateDownloadStatus>(UpdateDownloadStatus.Idle)
    /**
     * This is the read-only view for observers; only this object writes _downloadStatus.
     */
    val downloadStatus: StateFlow<UpdateDownloadStatus> = _downloadStatus.asStateFlow()

    // ── BroadcastReceiver for completion tracking ────────────────────────────
    private val downloadCompleteReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == DownloadManager.ACTION_DOWNLOAD_COMPLETE) {
                val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L)
                // -1 is the getLongExtra default for a missing extra, so broadcasts without an id
                // are ignored along with ids this object did not enqueue.
                if (id != -1L && id == activeDownloadId.get()) {
                    Log.d(TAG, "DownloadManager completed download with id: $id")
                    val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as? DownloadManager
                    var fileUri: Uri? = null
                    if (downloadManager != null) {
                        // This returns null for a failed or unknown download, and that null
                        // decides between Failed and Completed below.
                        fileUri = downloadManager.getUriForDownloadedFile(id)
                    }
                    // The download is over either way; no file means it failed
                    isDownloadInProgress.set(false)
                    _downloadStatus.value = if (fileUri != null) UpdateDownloadStatus.Completed(fileUri) else UpdateDownloadStatus.Failed("Update download failed.")
                    
                    // Automatically open the APK installer prompt if file is ready
                    if (fileUri != null) {
                        // The installer is launched only on success; a failure just leaves Failed
                        // in downloadStatus.
                        promptInstall(context, fileUri)
                    }
                }
            }
        }
    }

    /**
     * Checks app config once when called. Returns early if already checked in this app launch cycle,
     * unless [force] is set.
     */
    fun checkForUpdateOnce(
        currentVersionCode: Int,
        force: Boolean = false,
        onResult: (AppUpdateInfo?) -> Unit
    ) {
        // With force=false, compareAndSet lets only the first call through and later calls return
        // without ever calling onResult. With force=true the flag is not touched, so after a
        // forced first check one unforced check can still run.
        if (!force && !hasCheckedThisLaunch.compareAndSet(false, true)) {
            Log.d(TAG, "Update check skipped: already checked in this app launch cycle.")
            // Do not call callbacks twice or trigger duplicate downloads
            return
        }

        // The try covers only synchronous setup; errors after get() arrive through the failure
        // listener. Each path calls onResult once, passing null for a missing document, a failed
        // fetch or an exception.
        try {
            val firestore = FirebaseFirestore.getInstance()
            firestore.collection("appConfig").document("staffApp")
                .get()
                .addOnSuccessListener { doc ->
                    if (!doc.exists()) {
                        onResult(null)
                        return@addOnSuccessListener
                    }
                    // doc.data can be null, and parseServerPayload returns null for it.
                    val update = parseServerPayload(doc.data, currentVersionCode)
                    onResult(update)
                }
                .addOnFailureListener { e ->
                    Log.w(TAG, "Failed to fetch app update config: ${e.message}")
                    onResult(null)
                }
        } catch (e: Exception) {
            Log.w(TAG, "Firestore update check exception: ${e.message}")
            onResult(null)
        }
    }

    /**
     * Parses server config payload and returns AppUpdateInfo if an update is applicable.
     */
    fun parseServerPayload(data: Map<String, Any>?, currentVersionCode: Int): AppUpdateInfo? {
        if (data == null) return null
        // Missing or non-numeric fields count as 0. Number also accepts the Long values Firestore
        // returns for integers.
        val versionCodeField = (data["versionCode"] as? Number)?.toInt() ?: 0
        val latestVersionCode = (data["latestVersionCode"] as? Number)?.toInt() ?: 0
        val minVersionCode = (data["minVersionCode"] as? Number)?.toInt() ?: 0
        // The target is the largest of the three codes. For example, 0, 42 and 40 give 42; with
        // current code 41 an update is offered, and it is not mandatory unless the flag is set,
        // since 40 is not above 41.
        val versionCode = maxOf(versionCodeField, maxOf(latestVersionCode, minVersionCode))
        val versionName = data["versionName"] as? String ?: ""
        val apkUrl = data["apkUrl"] as? String ?: ""
        val releaseNotes = data["releaseNotes"] as? String ?: "A new update for JalveMex Staff is available."
        // A minVersionCode above the installed code makes the update mandatory even when the flag
        // is false or absent.
        val mandatory = (data["mandatory"] as? Boolean == true) || minVersionCode > currentVersionCode

        // Without a non-blank URL no update is returned, however new the version.
        return if (versionCode > currentVersionCode && apkUrl.isNotBlank()) {
            AppUpdateInfo(
                versionCode = versionCode,
                versionName = versionName,
                apkUrl = apkUrl,
                releaseNotes = releaseNotes,
                mandatory = mandatory
            )
        } else {
            null
        }
    }

    /**
     * Enqueues the APK download to DownloadManager with an atomic single-flight guard.
     * Registers receiver to receive download completion status.
     */
    fun startDownload(
        context: Context,
        update: AppUpdateInfo,
        onStarted: (() -> Unit)? = null,
        onError: ((String) -> Unit)? = null
    ): Boolean {
        // Atomic guard: prevents overlapping/duplicate download starts
        if (!isDownloadInProgress.compareAndSet(false, true)) {
            // The method returns without touching downloadStatus or calling onError, so the
            // running download's status stays visible.
            Log.w(TAG, "Duplicate download request blocked by atomic guard.")
            return false
        }

        if (update.apkUrl.isBlank()) {
            // The flag claimed above must be released on every early exit, or every later download
            // would be refused.
            isDownloadInProgress.set(false)
            _downloadStatus.value = UpdateDownloadStatus.Failed("Download URL is empty.")
            onError?.invoke("Update download URL is missing.")
            return false
        }

        // onStarted fires before DownloadManager is tried, so it also runs when the browser
        // fallback or a failure follows.
        onStarted?.invoke()
        // This status is set before an id exists and is replaced with Downloading(id) once enqueue
        // returns.
        _downloadStatus.value = UpdateDownloadStatus.Downloading()

        try {
            val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as? DownloadManager
            if (downloadManager != null) {
                // Register Receiver once
                val appContext = context.applicationContext
                // The receiver is registered before enqueue so that it is already listening when
                // the completion broadcast is sent.
                registerReceiver(appContext)

                val uri = Uri.parse(update.apkUrl)
                val request = DownloadManager.Request(uri).apply {
                    setTitle("JalveMex Staff Update (${update.versionName})")
                    setDescription("Downloading update package...")
                    setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    setMimeType("application/vnd.android.package-archive")
                    setAllowedOverMetered(true)
                    setAllowedOverRoaming(true)
                    // The file name carries versionCode, so version 42 is saved under a name
                    // ending in -v42.apk in the public Downloads directory.
                    setDestinationInExternalPublicDir(
                        Environment.DIRECTORY_DOWNLOADS,
                        "jalvemex-staff-v${update.versionCode}.apk"
                    )
                }

                val id = downloadManager.enqueue(request)
                // The id is stored right after enqueue; until then the receiver matches no
                // completion.
                activeDownloadId.set(id)
                
                // Update status with active tracking ID
                _downloadStatus.value = UpdateDownloadStatus.Downloading(id)
                
                Log.i(TAG, "Enqueued DownloadManager task: id=$id for url=${update.apkUrl}")
                return true
            }
        } catch (e: Exception) {
            // If DownloadManager is null, control also reaches the browser path, without any
            // exception.
            Log.w(TAG, "DownloadManager failed: ${e.message}, attempting browser fallback", e)
        }

        // Fallback to browser download if DownloadManager failed or is null
        return try {
            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(update.apkUrl)).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(browserIntent)
            Log.i(TAG, "Dispatched fallback ACTION_VIEW intent for url=${update.apkUrl}")
            // The browser takes the download over; nothing is tracked here any more
            isDownloadInProgress.set(false)
            _downloadStatus.value = UpdateDownloadStatus.Idle
            true
        } catch (e: Exception) {
            Log.e(TAG, "Failed fallback download intent: ${e.message}", e)
            isDownloadInProgress.set(false)
            _downloadStatus.value = UpdateDownloadStatus.Failed(e.message ?: "Could not open download link")
            // onError gets the exception message, or the fixed text when the message is null.
            onError?.invoke(e.message ?: "Could not open download link")
            false
        }
    }

    /**
     * The receiver is registered at most once. On Android 13 and later the ContextCompat call with
     * an explicit export flag is used, and older versions use the two-argument call. A failed
     * registration leaves receiverRegistered false, so the next download tries again.
     */
    private fun registerReceiver(appContext: Context) {
        if (!receiverRegistered) {
            try {
                val intentFilter = IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    ContextCompat.registerReceiver(
                        appContext,
                        downloadCompleteReceiver,
                        intentFilter,
                        ContextCompat.RECEIVER_EXPORTED
                    )
                } else {
                    appContext.registerReceiver(downloadCompleteReceiver, intentFilter)
                }
                receiverRegistered = true
            } catch (e: Exception) {
                Log.w(TAG, "Failed to register DownloadManager receiver: ${e.message}")
            }
        }
    }

    /**
     * Fires the system APK installer intent.
     */
    fun promptInstall(context: Context, apkUri: Uri) {
        // READ_URI_PERMISSION lets the installer open the DownloadManager content URI. NEW_TASK is
        // needed when context is not an Activity. A failed launch is only logged.
        try {
            val installIntent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(apkUri, "application/vnd.android.package-archive")
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(installIntent)
        } catch (e: Exception) {
            Log.e(TAG, "Failed to start package installer: ${e.message}", e)
        }
    }

    /**
     * Resets the once per launch flags. For testing only.
     */
    fun resetForTesting() {
        // receiverRegistered is not reset, so the receiver stays registered across resets.
        hasCheckedThisLaunch.set(false)
        isDownloadInProgress.set(false)
        activeDownloadId.set(-1L)
        _downloadStatus.value = UpdateDownloadStatus.Idle
    }

    /**
     * Returns whether a download is actively in progress.
     */
    fun isDownloading(): Boolean = isDownloadInProgress.get()

    /**
     * Returns whether the update has already been checked in this app launch cycle.
     */
    fun hasChecked(): Boolean = hasCheckedThisLaunch.get()
}
