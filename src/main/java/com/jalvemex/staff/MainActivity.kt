/*
 * Hosts the staff app's single Compose UI and routes a signed-in user to the agent or shop screens
 * by role. onCreate marks the window secure, starts connectivity monitoring that feeds the offline
 * banner, and asks AppUpdateManager once for an update whose result fills the dialog state. The
 * auth view model's role info decides between login and the role screens, and LaunchedEffects
 * keyed on uid or shopId start the agent or shop view model. The update dialog sits over the
 * content; its download flag is set on tap and cleared by an error or by the shared download
 * status. onDestroy unregisters the network callback registered in onCreate.
 */
package com.jalvemex.staff

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Bundle
import android.view.WindowManager
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.jalvemex.staff.model.AppUpdateInfo
import com.jalvemex.staff.ui.components.ConfirmDialog
import com.jalvemex.staff.ui.components.OfflineBanner
import com.jalvemex.staff.ui.components.PrimaryButton
import com.jalvemex.staff.ui.components.SecondaryButton
import com.jalvemex.staff.ui.screens.AgentMainScreen
import com.jalvemex.staff.ui.screens.LoginScreen
import com.jalvemex.staff.ui.screens.ShopMainScreen
import com.jalvemex.staff.ui.theme.AppSpacing
import com.jalvemex.staff.ui.theme.JalveMexStaffTheme
import com.jalvemex.staff.util.AppUpdateManager
import com.jalvemex.staff.util.UpdateDownloadStatus
import com.jalvemex.staff.viewmodel.AgentViewModel
import com.jalvemex.staff.viewmodel.AuthViewModel
import com.jalvemex.staff.viewmodel.ShopViewModel
import java.util.Locale

class MainActivity : ComponentActivity() {

    /**
     * Obtained through viewModels(), so each is scoped to this activity, survives configuration
     * changes and is the same instance handed to the login, agent and shop screens.
     */
    private val authViewModel: AuthViewModel by viewModels()
    private val shopViewModel: ShopViewModel by viewModels()
    private val agentViewModel: AgentViewModel by viewModels()

    /**
     * These fields live in the activity, not a ViewModel, so recreation (e.g. rotation) resets
     * them: the offline flag is read again from the network and a pending update dialog is dropped.
     */
    private val isOfflineState = mutableStateOf(false)
    /**
     * Non-null while an update is on offer; the dialog overlay is composed only while it holds a
     * value, and setting it back to null hides it.
     */
    private val appUpdateState = mutableStateOf<AppUpdateInfo?>(null)
    /**
     * Set true when Update is tapped and back to false by the error callback or when the download
     * status leaves Downloading; while true the dialog cannot be dismissed and its button is
     * disabled.
     */
    private val isDownloadingUpdateState = mutableStateOf(false)
    /**
     * Kept so onDestroy can unregister the exact callback object registered in
     * setupNetworkMonitoring.
     */
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 1. Screenshot prevention
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )

        // 2. Connection handling: network monitoring
        setupNetworkMonitoring()

        // 3. One-time app update check
        AppUpdateManager.checkForUpdateOnce(BuildConfig.VERSION_CODE) { info ->
            if (info != null) {
                // Writes to the Compose state go through runOnUiThread because the callback thread
                // is up to AppUpdateManager; a null result leaves the dialog hidden.
                runOnUiThread {
                    appUpdateState.value = info
                }
            }
        }

        setContent {
            // Held with remember inside setContent, so the theme starts light on each creation and
            // the choice is lost on recreation.
            val isDark = remember { mutableStateOf(false) }
            // Starts as "en" regardless of the device locale; updateAppLocale runs only when a
            // screen changes the language.
            val selectedLang = remember { mutableStateOf("en") }

            // All three flows are collected whatever the role, so an emission from any of them
            // recomposes this content.
            val stateAuth by authViewModel.uiState.collectAsState()
            val stateShop by shopViewModel.uiState.collectAsState()
            val stateAgent by agentViewModel.uiState.collectAsState()

            JalveMexStaffTheme(darkTheme = isDark.value) {
                Surface(
                    modifier = Modifier
                        .fillMaxSize()
                        .statusBarsPadding()
                        .navigationBarsPadding(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    Column(
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Offline connection banner
                        OfflineBanner(isOffline = isOfflineState.value)

                        // weight(1f) gives this box the height left after the banner, so the
                        // screens fill the rest of the column.
                        Box(modifier = Modifier.weight(1f)) {
                            val roleInfo = stateAuth.userRoleInfo

                            // A null userRoleInfo shows the login screen; once the auth state
                            // carries role info, recomposition switches to the role branch below.
                            if (roleInfo == null) {
                                LoginScreen(viewModel = authViewModel) { loggedRole, shopId ->
                                    if (loggedRole == "shopAdmin" && !shopId.isNullOrBlank()) {
                                        // For a shop admin with a usable shop id the shop view
                                        // model starts right away; the LaunchedEffect in the shop
                                        // branch also calls initShop with the same id once role
                                        // info is present.
                                        shopViewModel.initShop(shopId)
                                    } else if (loggedRole == "fieldAgent") {
                                        roleInfo?.uid?.let { agentViewModel.initAgent(it) }
                                    }
                                }
                            } else {
                                // Map authenticated roles
                                if (stateAuth.activeRole == "fieldAgent") {
                                    // Ensure agent VM initiated
                                    LaunchedEffect(roleInfo.uid) {
                                        // Keyed on uid, so recompositions do not repeat the call;
                                        // it runs again only when another uid reaches this branch.
                                        agentViewModel.initAgent(roleInfo.uid)
                                    }

                                    AgentMainScreen(
                                        agentUiState = stateAgent,
                                        agentViewModel = agentViewModel,
                                        authViewModel = authViewModel,
                                        isDarkTheme = isDark.value,
                                        onToggleDarkTheme = { isDark.value = it },
                                        currentLanguage = selectedLang.value,
                                        onToggleLanguage = { lang ->
                                            selectedLang.value = lang
                                            updateAppLocale(lang)
                                        },
                                        onSignOut = {
                                            authViewModel.signOut()
                                        }
                                    )
                                } else {
                                    // Default Shop Admin context
                                    val shopId = roleInfo.shopId
                                    // Any active role other than "fieldAgent" lands here; a null
                                    // or blank shopId skips initShop while ShopMainScreen is still
                                    // shown with the current shop state.
                                    if (!shopId.isNullOrBlank()) {
                                        LaunchedEffect(shopId) {
                                            shopViewModel.initShop(shopId)
                                        }
                                    }

                                    ShopMainScreen(
                                        shopUiState = stateShop,
                                        shopViewModel = shopViewModel,
                                        authViewModel = authViewModel,
                                        isDarkTheme = isDark.value,
                                        onToggleDarkTheme = { isDark.value = it },
                                        currentLanguage = selectedLang.value,
                                        onToggleLanguage = { lang ->
                                            selectedLang.value = lang
                                            updateAppLocale(lang)
                                        },
                                        onSignOut = {
                                            authViewModel.signOut()
                                        }
                                    )
                                }
                            }
                        }
                    }

                    // A download that completed, failed or went to the browser lets Update be
                    // tapped again.
                    val downloadStatus by AppUpdateManager.downloadStatus.collectAsState()
                    LaunchedEffect(downloadStatus) {
                        // Restarted for every new status value; the Downloading state itself never
                        // sets the flag, which onUpdate does on tap.
                        if (downloadStatus !is UpdateDownloadStatus.Downloading) isDownloadingUpdateState.value = false
                    }

                    // App update dialog overlay
                    appUpdateState.value?.let { info ->
                        AppUpdateDialog(
                            update = info,
                            isDownloading = isDownloadingUpdateState.value,
                            onDismiss = {
                                if (!appUpdateState.value!!.mandatory && !isDownloadingUpdateState.value) {
                                    // An optional update with no running download is dropped,
                                    // hiding the dialog; an optional update mid-download ignores
                                    // the dismiss.
                                    appUpdateState.value = null
                                } else if (appUpdateState.value!!.mandatory) {
                                    finish() // Close the activity if a mandatory update is declined
                                }
                            },
                            onUpdate = {
                                isDownloadingUpdateState.value = true
                                AppUpdateManager.startDownload(
                                    this@MainActivity,
                                    appUpdateState.value!!,
                                    { isDownloadingUpdateState.value = true },
                                    { err: String ->
                                        isDownloadingUpdateState.value = false
                                        // The flag is set before startDownload is called so the
                                        // button is disabled at once; on failure it is cleared and
                                        // the message from AppUpdateManager is shown as given in a
                                        // long toast.
                                        Toast.makeText(this@MainActivity, err, Toast.LENGTH_LONG).show()
                                    }
                                )
                            }
                        )
                    }
                }
            }
        }
    }

    private fun setupNetworkMonitoring() {
        // With as?, a missing ConnectivityManager skips both the initial check and registration,
        // leaving the banner hidden.
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        // Only networks that declare the internet capability trigger the callbacks below.
        val networkRequest = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()

        // If no network exists at registration, no callback fires, so the banner starts from the
        // active network.
        connectivityManager?.let { isOfflineState.value = it.activeNetwork == null }
        connectivityManager?.registerNetworkCallback(
            networkRequest,
            object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    // Network callbacks arrive off the main thread, so Compose state is written on
                    // the UI thread.
                    runOnUiThread { isOfflineState.value = false }
                }

                // Losing a network that matched the request shows the banner until onAvailable
                // fires again.
                override fun onLost(network: Network) {
                    runOnUiThread { isOfflineState.value = true }
                }
            }.also { networkCallback = it }
        )
    }

    override fun onDestroy() {
        // Registered in onCreate; left registered, it would keep this activity alive
        networkCallback?.let { (getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.unregisterNetworkCallback(it) }
        super.onDestroy()
    }

    // Locale configuration utility
    fun updateAppLocale(languageCode: String) {
        // A bare language code such as "es" yields a locale with no country part.
        val locale = Locale(languageCode)
        // The default locale is process-wide, so it also changes formatting done with
        // Locale.getDefault().
        Locale.setDefault(locale)
        val config = resources.configuration
        config.setLocale(locale)
        // The configuration object from resources is changed in place and pushed back; the
        // activity is not recreated.
        resources.updateConfiguration(config, resources.displayMetrics)
    }
}

/**
 * Stateless: the caller owns the offer and the downloading flag, and the dialog only reports taps
 * through onDismiss and onUpdate.
 */
@Composable
fun AppUpdateDialog(
    update: AppUpdateInfo,
    isDownloading: Boolean = false,
    onDismiss: () -> Unit,
    onUpdate: () -> Unit
) {
    // The title appends versionName in parentheses, so a versionName of 2.1.0 gives the update
    // title followed by "(2.1.0)".
    ConfirmDialog(
        "${stringResource(R.string.update_available_title)} (${update.versionName})",
        // Mandatory updates and running downloads cannot be dismissed
        { if (!update.mandatory && !isDownloading) onDismiss() },
        {
            // While downloading, the button is disabled and shows loading, and the click handler
            // checks the flag again before calling onUpdate.
            PrimaryButton(
                if (isDownloading) "Downloading..." else stringResource(R.string.btn_update),
                { if (!isDownloading) onUpdate() },
                enabled = !isDownloading,
                isLoading = isDownloading
            )
        },
        {
            // Later appears only when the update is optional and nothing is downloading, matching
            // the guard on the dialog's own dismiss.
            if (!update.mandatory && !isDownloading) {
                SecondaryButton(stringResource(R.string.btn_later), onDismiss)
            }
        }
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.sm),
            horizontalAlignment = Alignment.Start
        ) {
            // Blank release notes fall back to the fixed required-update message, even for
            // optional updates.
            Text(
                text = if (update.releaseNotes.isNotBlank()) update.releaseNotes else "A critical update is required to continue using JalveMex Staff.",
                style = MaterialTheme.typography.bodyMedium
            )
            // The progress row takes precedence, so a mandatory update that is downloading shows
            // progress and not the mandatory notice.
            if (isDownloading) {
                Row(
                    modifier = Modifier.padding(top = AppSpacing.xs),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm)
                ) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(16.dp),
                        strokeWidth = 2.dp,
                        color = MaterialTheme.colorScheme.primary
                    )
                    Text("Downloading update package...", color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.bodySmall)
                }
            } else if (update.mandatory) {
                Text("This is a mandatory update.", color = MaterialTheme.colorScheme.error, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}
