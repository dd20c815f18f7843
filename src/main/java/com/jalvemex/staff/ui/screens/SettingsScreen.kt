/*
 * Builds the shop settings screen as a Compose form in which every field lives in a remembered
 * MutableState. Each field starts from uiState.shop and is refilled whenever that shop value
 * changes. The screen hands the state holders themselves, not their values, to the card
 * composables and the save functions, so text typed in SettingsShopInfoContent and the values
 * doSave reads go through the same holders. onSaveClicked takes the same arguments, in the same
 * order, as the SaveSettingsAction built for the Save button. It checks the required fields and
 * then either saves at once through doSave or, when a stored primary phone is being changed, opens
 * a password dialog first. doSave takes no logo, auto-lock, theme or app-language values; those
 * are handled beside the form by the logo launcher, AutoLockChange and the caller's callbacks.
 */
package com.jalvemex.staff.ui.screens

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Image
import androidx.compose.material.icons.filled.Print
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.jalvemex.staff.R
import com.jalvemex.staff.model.Shop
import com.jalvemex.staff.ui.components.AppCard
import com.jalvemex.staff.ui.components.AppTextField
import com.jalvemex.staff.ui.components.ConfirmDialog
import com.jalvemex.staff.ui.components.PrimaryButton
import com.jalvemex.staff.ui.components.SecondaryButton
import com.jalvemex.staff.ui.components.ThermalPrinterDialog
import com.jalvemex.staff.ui.theme.AppSpacing
import com.jalvemex.staff.ui.theme.Blue900
import com.jalvemex.staff.viewmodel.ShopUiState
import com.jalvemex.staff.viewmodel.ShopViewModel
import java.util.Locale

@Composable
@OptIn(ExperimentalMaterial3Api::class)
fun SettingsScreen(
    uiState: ShopUiState,
    viewModel: ShopViewModel,
    isDarkTheme: Boolean,
    onToggleDarkTheme: (Boolean) -> Unit,
    currentLanguage: String,
    onToggleLanguage: (String) -> Unit
) {
    // The context is used for toasts and for the content resolver in the logo callback, and it is
    // passed into the save and confirm actions.
    val context = LocalContext.current
    // The shop can be null. Every initial value below then falls back to a default, and the
    // LaunchedEffect below does nothing until a non-null shop arrives.
    val shop = uiState.shop

    // Each field is kept twice: as a MutableState holder and as a delegated var. The var is for
    // reads and writes inside this function. The holder is what gets handed to helpers, so they
    // see and change the same value. remember runs its initializer only once, so these shop values
    // apply only on first composition; later shop values arrive through the LaunchedEffect.
    val nameState = remember { mutableStateOf(shop?.name ?: "") }
    var name by nameState
    val ownerNameState = remember { mutableStateOf(shop?.ownerName ?: "") }
    var ownerName by ownerNameState
    val phoneState = remember { mutableStateOf(shop?.phone ?: "") }
    var phone by phoneState
    val phoneSecondaryState = remember { mutableStateOf(shop?.phoneSecondary ?: "") }
    var phoneSecondary by phoneSecondaryState
    val tradeLicenseNoState = remember { mutableStateOf(shop?.tradeLicenseNo ?: "") }
    var tradeLicenseNo by tradeLicenseNoState
    val addressVillageState = remember { mutableStateOf(shop?.addressVillage ?: "") }
    var addressVillage by addressVillageState
    val addressPostOfficeState = remember { mutableStateOf(shop?.addressPostOffice ?: "") }
    var addressPostOffice by addressPostOfficeState
    val addressThanaState = remember { mutableStateOf(shop?.addressThana ?: "") }
    var addressThana by addressThanaState
    val addressDistrictState = remember { mutableStateOf(shop?.addressDistrict ?: "") }
    var addressDistrict by addressDistrictState
    // Prefers addressLine and falls back to the shop's address, so a record that only has address
    // still fills this box. The LaunchedEffect repeats the same fallback.
    val addressLineState = remember { mutableStateOf(shop?.addressLine ?: shop?.address ?: "") }
    var addressLine by addressLineState
    val defaultPaymentPlaceState = remember { mutableStateOf(shop?.defaultPaymentPlace ?: "") }
    var defaultPaymentPlace by defaultPaymentPlaceState
    
    // A language code string, "bn" or "en" as set by the radio rows. "bn" is used when there is no
    // shop.
    val contractLanguageState = remember { mutableStateOf(shop?.defaultContractLanguage ?: "bn") }
    var contractLanguage by contractLanguageState
    val lateFeeRateTextState = remember { mutableStateOf(String.format(Locale.US, "%.1f", shop?.defaultLateFeeRate ?: 10.0)) }
    var lateFeeRateText by lateFeeRateTextState
    // Shown as plain digits; 12 is used when there is no shop, the same fallback doSave applies to
    // unparsable input.
    val surchargeMonthsTextState = remember { mutableStateOf((shop?.defaultSurchargeMonths ?: 12).toString()) }
    var surchargeMonthsText by surchargeMonthsTextState
    // The stored amount is a Double but is shown as a whole number. toInt drops the fraction, so
    // 5000.75 shows as "5000". 5000 is the value when there is no shop.
    val surchargeAmountTextState = remember { mutableStateOf((shop?.defaultSurchargeAmount?.toInt() ?: 5000).toString()) }
    var surchargeAmountText by surchargeAmountTextState

    // Each flag is looked up by key in the shop's approvalSignatures map. A missing key or a
    // missing shop gives false, except branchManager and approvedBy, which default to true. These
    // keys must match the ones doSave writes, or a saved choice reads back as its default.
    val sigDeliveredByState = remember { mutableStateOf(shop?.approvalSignatures?.get("deliveredBy") ?: false) }
    var sigDeliveredBy by sigDeliveredByState
    val sigInvestigatorState = remember { mutableStateOf(shop?.approvalSignatures?.get("investigator") ?: false) }
    var sigInvestigator by sigInvestigatorState
    val sigBranchManagerState = remember { mutableStateOf(shop?.approvalSignatures?.get("branchManager") ?: true) }
    var sigBranchManager by sigBranchManagerState
    val sigVerifiedByState = remember { mutableStateOf(shop?.approvalSignatures?.get("verifiedBy") ?: false) }
    var sigVerifiedBy by sigVerifiedByState
    val sigAreaManagerState = remember { mutableStateOf(shop?.approvalSignatures?.get("areaManager") ?: false) }
    var sigAreaManager by sigAreaManagerState
    val sigApprovedByState = remember { mutableStateOf(shop?.approvalSignatures?.get("approvedBy") ?: true) }
    var sigApprovedBy by sigApprovedByState

    // Auto-lock starts enabled when there is no shop. It is not an argument of doSave; the switch
    // in SettingsPreferencesContent hands this holder and the view model to AutoLockChange
    // instead.
    val autoLockState = remember { mutableStateOf(shop?.autoLockEnabled ?: true) }
    var autoLock by autoLockState

    // UI-only flags for the two dialogs drawn after the list; they are never read from or written
    // to the shop.
    val showPasswordConfirmDialogState = remember { mutableStateOf(false) }
    var showPasswordConfirmDialog by showPasswordConfirmDialogState
    // Holds the password typed into the phone-change dialog. The Confirm button stays disabled
    // while this is blank.
    val passwordForPhoneChangeState = remember { mutableStateOf("") }
    var passwordForPhoneChange by passwordForPhoneChangeState
    val showPrinterSetupDialogState = remember { mutableStateOf(false) }
    var showPrinterSetupDialog by showPrinterSetupDialogState

    // Re-sync the form whenever the shop record changes
    LaunchedEffect(shop) {
        // Keyed on shop, so it reruns whenever a different shop value arrives. It overwrites every
        // form field with the stored values, including any unsaved edits. Fields the shop holds as
        // non-null, such as name, phone and defaultContractLanguage, are copied directly; the rest
        // use the same defaults as the remember initializers.
        if (shop != null) {
            name = shop.name
            ownerName = shop.ownerName
            phone = shop.phone
            phoneSecondary = shop.phoneSecondary ?: ""
            tradeLicenseNo = shop.tradeLicenseNo ?: ""
            addressVillage = shop.addressVillage ?: ""
            addressPostOffice = shop.addressPostOffice ?: ""
            addressThana = shop.addressThana ?: ""
            addressDistrict = shop.addressDistrict ?: ""
            addressLine = shop.addressLine ?: shop.address
            defaultPaymentPlace = shop.defaultPaymentPlace ?: ""
            contractLanguage = shop.defaultContractLanguage
            // Uses the same Locale.US one-decimal format as the initial value, so a rate of 12.5
            // shows as "12.5".
            lateFeeRateText = String.format(Locale.US, "%.1f", shop.defaultLateFeeRate)
            surchargeMonthsText = shop.defaultSurchargeMonths.toString()
            surchargeAmountText = shop.defaultSurchargeAmount.toInt().toString()
            sigDeliveredBy = shop.approvalSignatures["deliveredBy"] ?: false
            sigInvestigator = shop.approvalSignatures["investigator"] ?: false
            sigBranchManager = shop.approvalSignatures["branchManager"] ?: true
            sigVerifiedBy = shop.approvalSignatures["verifiedBy"] ?: false
            sigAreaManager = shop.approvalSignatures["areaManager"] ?: false
            sigApprovedBy = shop.approvalSignatures["approvedBy"] ?: true
            autoLock = shop.autoLockEnabled
        }
    }

    val logoPickerLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.GetContent()
    ) { uri ->
        uri?.let {
            try {
                // A provider that reports no type falls back to "image/jpeg", so uploadShopLogo
                // always receives a type string.
                val mimeType = context.contentResolver.getType(it) ?: "image/jpeg"
                val inputStream = context.contentResolver.openInputStream(it)
                // openInputStream can return null, and the safe call then leaves bytes null. use
                // closes the stream even if readBytes throws.
                val bytes = inputStream?.use { stream -> stream.readBytes() }
                // With no bytes, nothing is uploaded and no message is shown.
                if (bytes != null) {
                    // Reject logos larger than 1 MB
                    if (bytes.size > 1048576) {
                        // The whole file is read into memory before this check. The cap is
                        // inclusive: a file of exactly 1,048,576 bytes is uploaded, and one of
                        // 1,048,577 bytes is rejected.
                        Toast.makeText(context, "Logo file size must be less than 1MB", Toast.LENGTH_SHORT).show()
                    } else {
                        viewModel.uploadShopLogo(bytes, mimeType)
                    }
                }
            } catch (e: Exception) {
                // Any exception from the resolver or the read ends here as a short toast carrying
                // the exception message, and nothing is uploaded.
                Toast.makeText(context, "Failed to read image: ${e.message}", Toast.LENGTH_SHORT).show()
            }
        }
    }

    // Cards run top to bottom: contract language, shop info, address, surcharge with signatures,
    // preferences, then the Save button. Each card is its own lazy item.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .padding(AppSpacing.screenPadding),
        verticalArrangement = Arrangement.spacedBy(AppSpacing.md)
    ) {
        // Choosing a language only changes contractLanguageState. It reaches the shop record on
        // save, as defaultContractLanguage.
        item {
            AppCard(modifier = Modifier.fillMaxWidth()) {
                Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.sm)) {
                    Text(stringResource(R.string.settings_contract_language), style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .selectableGroup(),
                        horizontalArrangement = Arrangement.spacedBy(AppSpacing.md)
                    ) {
                        // selectable on the whole row makes the label and the button one click
                        // target with RadioButton semantics. selectableGroup on the parent groups
                        // the two options for accessibility services.
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            modifier = Modifier
                                .weight(1f)
                                .selectable(
                                    selected = contractLanguage == "bn",
                                    onClick = { contractLanguage = "bn" },
                                    role = androidx.compose.ui.semantics.Role.RadioButton
                                )
                        ) {
                            // onClick = null leaves click handling to the row's selectable, so the
                            // button does not take taps on its own.
                            RadioButton(selected = contractLanguage == "bn", onClick = null)
                            Text("বাংলা", style = MaterialTheme.typography.bodyMedium)
                        }
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            modifier = Modifier
                                .weight(1f)
                                .selectable(
                                    selected = contractLanguage == "en",
                                    onClick = { contractLanguage = "en" },
                                    role = androidx.compose.ui.semantics.Role.RadioButton
                                )
                        ) {
                            RadioButton(selected = contractLanguage == "en", onClick = null)
                            Text("English", style = MaterialTheme.typography.bodyMedium)
                        }
                    }
                    Text(stringResource(R.string.settings_contract_language_desc), style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
        }

        item {
            // Gets the same five holders that doSave reads, so text typed in that card is what
            // gets saved. The result of SettingsShopInfoItem is invoked with this item scope.
            SettingsShopInfoItem(shop, logoPickerLauncher, viewModel, nameState, ownerNameState, phoneState, phoneSecondaryState, tradeLicenseNoState)(this)
        }

        item {
            AppCard(modifier = Modifier.fillMaxWidth()) {
                Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.md)) {
                    Text("ঠিকানা", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                    // Address fields bind straight to local state. doSave trims them and saves
                    // empty ones as null.
                    AppTextField(value = addressVillage, onValueChange = { addressVillage = it }, label = "গ্রাম")
                    AppTextField(value = addressLine, onValueChange = { addressLine = it }, label = "ঠিকানা")
                    AppTextField(value = addressPostOffice, onValueChange = { addressPostOffice = it }, label = "পোস্ট")
                    AppTextField(value = addressThana, onValueChange = { addressThana = it }, label = "থানা")
                    AppTextField(value = addressDistrict, onValueChange = { addressDistrict = it }, label = "জেলা")
                    AppTextField(value = defaultPaymentPlace, onValueChange = { defaultPaymentPlace = it }, label = "কিস্তির টাকা পরিশোধের নির্দিষ্ট স্থান *")
                }
            }
        }

        item {
            Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.md)) {
                AppCard(modifier = Modifier.fillMaxWidth()) {
                    Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.md)) {
                        Text("Surcharge & Default Parameters", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                        AppTextField(value = lateFeeRateText, onValueChange = { lateFeeRateText = it }, label = "Default Monthly Late Fee Rate (%)", keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal))
                        // doSave parses this with toIntOrNull, so "12.5" or a blank field is saved
                        // as 12.
                        AppTextField(value = surchargeMonthsText, onValueChange = { surchargeMonthsText = it }, label = "Surcharge Grace Months", keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number))
                        AppTextField(value = surchargeAmountText, onValueChange = { surchargeAmountText = it }, label = "Surcharge Amount (৳)", keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal))
                    }
                }

                AppCard(modifier = Modifier.fillMaxWidth()) {
                    Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.md)) {
                        Text(stringResource(R.string.settings_approval_signatures), style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                        Text(stringResource(R.string.settings_approval_signatures_desc), style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                        // Six checkboxes in two rows of three. At least one must stay checked, or
                        // doSave stops with a toast and sends nothing.
                        Column {
                            Row {
                                // The first box writes its state through an inline lambda. The
                                // other five get change objects built from their state holders.
                                SignatureCheckbox(stringResource(R.string.sig_delivered_by), sigDeliveredBy, { sigDeliveredBy = it })
                                SignatureCheckbox(stringResource(R.string.sig_investigator), sigInvestigator, SigInvestigatorChange(sigInvestigatorState))
                                SignatureCheckbox(stringResource(R.string.sig_branch_manager), sigBranchManager, SigBranchManagerChange(sigBranchManagerState))
                            }
                            Row {
                                SignatureCheckbox(stringResource(R.string.sig_verified_by), sigVerifiedBy, SigVerifiedByChange(sigVerifiedByState))
                                SignatureCheckbox(stringResource(R.string.sig_area_manager), sigAreaManager, SigAreaManagerChange(sigAreaManagerState))
                                SignatureCheckbox(stringResource(R.string.sig_approved_by), sigApprovedBy, SigApprovedByChange(sigApprovedByState))
                            }
                        }
                    }
                }
            }
        }

        item {
            // Preferences receive autoLockState and the printer dialog flag as holders, so the
            // switch and the button can change them. Theme and app language stay with the caller,
            // which supplies the current values and the toggle callbacks.
            SettingsPreferencesItem(autoLockState, viewModel, showPrinterSetupDialogState, isDarkTheme, onToggleDarkTheme, currentLanguage, onToggleLanguage)(this)
        }

        item {
            Spacer(modifier = Modifier.height(AppSpacing.sm))
        }

        item {
            // SaveSettingsAction is built from exactly the arguments onSaveClicked takes: the shop
            // as loaded, the password dialog flag and every form holder.
            PrimaryButton(
                text = stringResource(R.string.save),
                onClick = SaveSettingsAction(context, shop, nameState, ownerNameState, phoneState, showPasswordConfirmDialogState, viewModel, sigDeliveredByState, sigInvestigatorState, sigBranchManagerState, sigVerifiedByState, sigAreaManagerState, sigApprovedByState, lateFeeRateTextState, phoneSecondaryState, tradeLicenseNoState, addressVillageState, addressPostOfficeState, addressThanaState, addressDistrictState, addressLineState, defaultPaymentPlaceState, contractLanguageState, surchargeMonthsTextState, surchargeAmountTextState),
                modifier = Modifier.fillMaxWidth()
            )
        }
    }

    // Drawn outside the LazyColumn, so it sits over the list while the flag is true. Its dismiss
    // callback only clears the flag.
    if (showPrinterSetupDialog) {
        ThermalPrinterDialog(
            onDismiss = { showPrinterSetupDialog = false }
        )
    }

    // Shown while showPasswordConfirmDialogState is true, which onSaveClicked sets when a stored
    // phone is being changed. Cancel and an outside dismiss share one DismissPasswordDialogAction
    // built from the flag and password holders. Confirm gets the password holder plus the same
    // form holders doSave takes, and is enabled only for a non-blank password.
    if (showPasswordConfirmDialog) {
        ConfirmDialog(
            title = "Confirm Phone Number Change",
            onDismiss = DismissPasswordDialogAction(showPasswordConfirmDialogState, passwordForPhoneChangeState),
            confirmButton = {
                PrimaryButton(
                    text = "Confirm & Save",
                    onClick = ConfirmPhoneChangeAction(passwordForPhoneChangeState, showPasswordConfirmDialogState, context, viewModel, sigDeliveredByState, sigInvestigatorState, sigBranchManagerState, sigVerifiedByState, sigAreaManagerState, sigApprovedByState, lateFeeRateTextState, nameState, ownerNameState, phoneState, phoneSecondaryState, tradeLicenseNoState, addressVillageState, addressPostOfficeState, addressThanaState, addressDistrictState, addressLineState, defaultPaymentPlaceState, contractLanguageState, surchargeMonthsTextState, surchargeAmountTextState),
                    enabled = passwordForPhoneChange.isNotBlank()
                )
            },
            dismissButton = {
                SecondaryButton(
                    text = "Cancel",
                    onClick = DismissPasswordDialogAction(showPasswordConfirmDialogState, passwordForPhoneChangeState)
                )
            }
        ) {
            // This body explains the request and takes the password; the buttons above act on what
            // is typed here.
            Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.sm), modifier = Modifier.fillMaxWidth()) {
                Text(
                    "Changing the shop primary contact requires re-authenticating with your account password for security.",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
                // The value lives in passwordForPhoneChangeState, which both dialog actions
                // receive. It is masked by PasswordVisualTransformation and uses the Password
                // keyboard type.
                AppTextField(
                    value = passwordForPhoneChange,
                    onValueChange = PasswordForPhoneChangeAction(passwordForPhoneChangeState),
                    label = "Account Password *",
                    visualTransformation = PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password)
                )
            }
        }
    }
}

/**
 * One labelled checkbox of the approval-signature grid. It keeps no state: the caller owns the
 * checked value and updates it in onCheckedChange.
 */
@Composable
internal fun SignatureCheckbox(label: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(vertical = AppSpacing.xxs)) {
        Checkbox(checked = checked, onCheckedChange = onCheckedChange)
        // Labels are held to one line with an ellipsis, so a long label does not wrap inside a row
        // of three boxes.
        Text(label, style = MaterialTheme.typography.bodySmall, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}

/**
 * Reads the current value of every form holder, rejects a save with no approval signature
 * selected, and otherwise sends the cleaned values to saveShopSettings. reAuthPassword defaults to
 * null; onSaveClicked calls this without one, so a password is sent only when a caller passes it
 * explicitly. The required text fields are not checked here; onSaveClicked checks them before
 * calling this.
 */
internal fun doSave(
    context: Context,
    viewModel: ShopViewModel,
    sigDeliveredByState: MutableState<Boolean>,
    sigInvestigatorState: MutableState<Boolean>,
    sigBranchManagerState: MutableState<Boolean>,
    sigVerifiedByState: MutableState<Boolean>,
    sigAreaManagerState: MutableState<Boolean>,
    sigApprovedByState: MutableState<Boolean>,
    lateFeeRateTextState: MutableState<String>,
    nameState: MutableState<String>,
    ownerNameState: MutableState<String>,
    phoneState: MutableState<String>,
    phoneSecondaryState: MutableState<String>,
    tradeLicenseNoState: MutableState<String>,
    addressVillageState: MutableState<String>,
    addressPostOfficeState: MutableState<String>,
    addressThanaState: MutableState<String>,
    addressDistrictState: MutableState<String>,
    addressLineState: MutableState<String>,
    defaultPaymentPlaceState: MutableState<String>,
    contractLanguageState: MutableState<String>,
    surchargeMonthsTextState: MutableState<String>,
    surchargeAmountTextState: MutableState<String>,
    reAuthPassword: String? = null
) {
    // These val delegates read each holder at the moment of the call, so the save sees whatever
    // was last typed.
    val sigDeliveredBy by sigDeliveredByState
    val sigInvestigator by sigInvestigatorState
    val sigBranchManager by sigBranchManagerState
    val sigVerifiedBy by sigVerifiedByState
    val sigAreaManager by sigAreaManagerState
    val sigApprovedBy by sigApprovedByState
    val lateFeeRateText by lateFeeRateTextState
    val name by nameState
    val ownerName by ownerNameState
    val phone by phoneState
    val phoneSecondary by phoneSecondaryState
    val tradeLicenseNo by tradeLicenseNoState
    val addressVillage by addressVillageState
    val addressPostOffice by addressPostOfficeState
    val addressThana by addressThanaState
    val addressDistrict by addressDistrictState
    val addressLine by addressLineState
    val defaultPaymentPlace by defaultPaymentPlaceState
    val contractLanguage by contractLanguageState
    val surchargeMonthsText by surchargeMonthsTextState
    val surchargeAmountText by surchargeAmountTextState
    // If all six flags are false, the user gets a toast and nothing is sent. For example,
    // unchecking branchManager and approvedBy while the other four are off ends here.
    if (!sigDeliveredBy && !sigInvestigator && !sigBranchManager && !sigVerifiedBy && !sigAreaManager && !sigApprovedBy) {
        Toast.makeText(context, "Please select at least one approval signature line.", Toast.LENGTH_LONG).show()
        return
    }

    // Name, owner and phone are only trimmed. Optional text is trimmed and an empty result becomes
    // null, so a trade licence of "  " is saved as null. Numbers that fail to parse fall back to
    // 10.0, 12 and 5000.0, the same defaults the form starts with. The signature map is rebuilt
    // with all six keys every time, under the names the screen reads back.
    viewModel.saveShopSettings(
        name = name.trim(),
        ownerName = ownerName.trim(),
        phone = phone.trim(),
        phoneSecondary = phoneSecondary.trim().ifEmpty { null },
        tradeLicenseNo = tradeLicenseNo.trim().ifEmpty { null },
        addressVillage = addressVillage.trim().ifEmpty { null },
        addressPostOffice = addressPostOffice.trim().ifEmpty { null },
        addressThana = addressThana.trim().ifEmpty { null },
        addressDistrict = addressDistrict.trim().ifEmpty { null },
        addressLine = addressLine.trim().ifEmpty { null },
        defaultPaymentPlace = defaultPaymentPlace.trim().ifEmpty { null },
        defaultContractLanguage = contractLanguage,
        defaultLateFeeRate = lateFeeRateText.toDoubleOrNull() ?: 10.0,
        defaultSurchargeMonths = surchargeMonthsText.toIntOrNull() ?: 12,
        defaultSurchargeAmount = surchargeAmountText.toDoubleOrNull() ?: 5000.0,
        approvalSignatures = mapOf(
            "deliveredBy" to sigDeliveredBy,
            "investigator" to sigInvestigator,
            "branchManager" to sigBranchManager,
            "verifiedBy" to sigVerifiedBy,
            "areaManager" to sigAreaManager,
            "approvedBy" to sigApprovedBy
        ),
        reAuthPassword = reAuthPassword
    )
}

/**
 * Handles a save request. It first requires name, owner and phone, then compares the trimmed phone
 * with the phone of the shop as loaded. A changed phone on a shop that already has one opens the
 * password dialog and saves nothing yet. Otherwise doSave runs at once without a re-auth password.
 */
internal fun onSaveClicked(
    context: Context,
    shop: Shop?,
    nameState: MutableState<String>,
    ownerNameState: MutableState<String>,
    phoneState: MutableState<String>,
    showPasswordConfirmDialogState: MutableState<Boolean>,
    viewModel: ShopViewModel,
    sigDeliveredByState: MutableState<Boolean>,
    sigInvestigatorState: MutableState<Boolean>,
    sigBranchManagerState: MutableState<Boolean>,
    sigVerifiedByState: MutableState<Boolean>,
    sigAreaManagerState: MutableState<Boolean>,
    sigApprovedByState: MutableState<Boolean>,
    lateFeeRateTextState: MutableState<String>,
    phoneSecondaryState: MutableState<String>,
    tradeLicenseNoState: MutableState<String>,
    addressVillageState: MutableState<String>,
    addressPostOfficeState: MutableState<String>,
    addressThanaState: MutableState<String>,
    addressDistrictState: MutableState<String>,
    addressLineState: MutableState<String>,
    defaultPaymentPlaceState: MutableState<String>,
    contractLanguageState: MutableState<String>,
    surchargeMonthsTextState: MutableState<String>,
    surchargeAmountTextState: MutableState<String>,
) {
    // Only name, owner and phone are read here. The dialog flag is delegated as a var, so setting
    // it shows the dialog on the next recomposition.
    val name by nameState
    val ownerName by ownerNameState
    val phone by phoneState
    var showPasswordConfirmDialog by showPasswordConfirmDialogState
        // Blank means empty or whitespace only, so "   " fails this check.
        if (name.isBlank() || ownerName.isBlank() || phone.isBlank()) {
            Toast.makeText(context, "Shop Name, Owner Name and Phone are required.", Toast.LENGTH_SHORT).show()
            return
        }

        // A null shop or a blank stored phone counts as having no original phone.
        val originalPhone = shop?.phone ?: ""
        // With a blank stored phone, any typed phone saves directly. With a non-blank stored
        // phone, a differing trimmed input opens the dialog. The same number with spaces around it
        // trims to equal and saves directly.
        if (phone.trim() != originalPhone && originalPhone.isNotBlank()) {
            showPasswordConfirmDialog = true
        } else {
            // Called without reAuthPassword, so this path sends null.
            doSave(context, viewModel, sigDeliveredByState, sigInvestigatorState, sigBranchManagerState, sigVerifiedByState, sigAreaManagerState, sigApprovedByState, lateFeeRateTextState, nameState, ownerNameState, phoneState, phoneSecondaryState, tradeLicenseNoState, addressVillageState, addressPostOfficeState, addressThanaState, addressDistrictState, addressLineState, defaultPaymentPlaceState, contractLanguageState, surchargeMonthsTextState, surchargeAmountTextState)
        }
}

/**
 * The shop information card's content: name, trade licence, phones, owner and the logo.
 */
@Composable
internal fun SettingsShopInfoContent(
    shop: Shop?,
    logoPickerLauncher: ManagedActivityResultLauncher<String, Uri?>,
    viewModel: ShopViewModel,
    nameState: MutableState<String>,
    ownerNameState: MutableState<String>,
    phoneState: MutableState<String>,
    phoneSecondaryState: MutableState<String>,
    tradeLicenseNoState: MutableState<String>
) {
    // These delegates write into SettingsScreen's holders, so each keystroke lands in the state
    // that doSave later reads.
    var name by nameState
    var ownerName by ownerNameState
    var phone by phoneState
    var phoneSecondary by phoneSecondaryState
    var tradeLicenseNo by tradeLicenseNoState
    Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.md)) {
        Text(stringResource(R.string.settings_shop_info), style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
        AppTextField(value = name, onValueChange = { name = it }, label = stringResource(R.string.settings_shop_name_label) + " *")
        
        AppTextField(value = tradeLicenseNo, onValueChange = { tradeLicenseNo = it }, label = "ট্রেড লাইসেন্স নং *")
        
        Box(modifier = Modifier.fillMaxWidth()) {
            // The "Encrypted" text is a fixed label laid over the end of the field inside the Box;
            // this function does nothing else to the phone value.
            AppTextField(value = phone, onValueChange = { phone = it }, label = stringResource(R.string.phone_primary_label) + " *", keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone))
            Text(
                text = "Encrypted",
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.labelSmall,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.align(Alignment.CenterEnd).padding(end = AppSpacing.lg)
            )
        }
        Box(modifier = Modifier.fillMaxWidth()) {
            AppTextField(value = phoneSecondary, onValueChange = { phoneSecondary = it }, label = stringResource(R.string.phone_secondary_label), keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone))
            Text(
                text = "Encrypted",
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.labelSmall,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.align(Alignment.CenterEnd).padding(end = AppSpacing.lg)
            )
        }
        AppTextField(value = ownerName, onValueChange = { ownerName = it }, label = stringResource(R.string.settings_owner_name_label) + " *")
        
        // EMI Shop Logo Upload section block
        AppCard(
            modifier = Modifier.fillMaxWidth(),
            border = BorderStroke(1.dp, Color(0xFF2B4C7E).copy(alpha = 0.2f))
        ) {
            Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(AppSpacing.sm)) {
                Text("EMI Shop Logo (লোগো)", fontWeight = FontWeight.Bold, color = Color(0xFF2B4C7E))
                
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(AppSpacing.md)) {
                    // A logo is shown only when logoUrl is non-null and non-empty. Otherwise a
                    // placeholder icon box of the same 72 dp size is drawn.
                    if (shop?.logoUrl != null && shop.logoUrl.isNotEmpty()) {
                        Box(
                            modifier = Modifier
                                .size(72.dp)
                                .clip(androidx.compose.foundation.shape.RoundedCornerShape(8.dp))
                                .background(Color.LightGray),
                            contentAlignment = Alignment.Center
                        ) {
                            // AsyncImage loads the URL and crops it to fill the clipped square.
                            AsyncImage(
                                model = shop.logoUrl,
                                contentDescription = null,
                                contentScale = ContentScale.Crop,
                                modifier = Modifier.fillMaxSize()
                            )
                        }
                    } else {
                        Box(
                            modifier = Modifier
                                .size(72.dp)
                                .background(Color(0xFF2B4C7E).copy(alpha = 0.1f), androidx.compose.foundation.shape.RoundedCornerShape(8.dp))
                                .border(1.dp, Color(0xFF2B4C7E).copy(alpha = 0.2f), androidx.compose.foundation.shape.RoundedCornerShape(8.dp)),
                            contentAlignment = Alignment.Center
                        ) {
                            Icon(Icons.Default.Image, contentDescription = null, tint = Color(0xFF2B4C7E))
                        }
                    }
                    
                    Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                        Button(
                            onClick = {
                                logoPickerLauncher.launch("image/*")
                            },
                            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF2B4C7E)),
                            shape = androidx.compose.foundation.shape.RoundedCornerShape(8.dp),
                            modifier = Modifier.fillMaxWidth()
                        ) {
                            // The label switches between the load and update wording using the
                            // same null-or-empty test as the preview.
                            Text(if (shop?.logoUrl.isNullOrEmpty()) "লোড করুন" else "আপডেট করুন")
                        }
                        // Delete is offered only when a logo exists, and it calls deleteShopLogo
                        // directly with no confirmation step.
                        if (shop?.logoUrl != null && shop.logoUrl.isNotEmpty()) {
                            OutlinedButton(
                                onClick = {
                                    viewModel.deleteShopLogo()
                                },
                                shape = androidx.compose.foundation.shape.RoundedCornerShape(8.dp),
                                colors = ButtonDefaults.outlinedButtonColors(contentColor = MaterialTheme.colorScheme.error),
                                modifier = Modifier.fillMaxWidth()
                            ) {
                                Text("মুছে ফেলুন", fontSize = 12.sp)
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Auto-lock, printer setup, theme and language.
 */
@Composable
internal fun SettingsPreferencesContent(
    autoLockState: MutableState<Boolean>,
    viewModel: ShopViewModel,
    showPrinterSetupDialogState: MutableState<Boolean>,
    isDarkTheme: Boolean,
    onToggleDarkTheme: (Boolean) -> Unit,
    currentLanguage: String,
    onToggleLanguage: (String) -> Unit
) {
    // Read-only here. Changes go through AutoLockChange, which receives the holder and the view
    // model.
    val autoLock by autoLockState
    Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.md)) {
        AppCard(modifier = Modifier.fillMaxWidth()) {
            Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.sm)) {
                Text("ডিভাইস লক ও নিরাপত্তা (Device Lock & Security)", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth().padding(vertical = AppSpacing.xs)) {
                    Column(modifier = Modifier.weight(1f)) {
                        Text("অটো-লক ডিভাইস (Auto-Lock)", style = MaterialTheme.typography.bodyMedium, fontWeight = FontWeight.Medium)
                        Text(
                            "৩ জানুয়ারির পর থেকে payment না হলে অটো-লক রিকোয়েস্ট তৈরি হবে (Enabled by default)",
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            lineHeight = 18.sp
                        )
                    }
                    // checked follows autoLockState, so the switch moves only when that holder's
                    // value changes.
                    Switch(
                        checked = autoLock,
                        onCheckedChange = AutoLockChange(viewModel, autoLockState)
                    )
                }
            }
        }

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                "Printer Setup / প্রিন্টার সেটআপ (বাংলা)",
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold
            )
            // The button gets a handler built from the dialog flag holder, and SettingsScreen
            // draws ThermalPrinterDialog while that flag is true.
            OutlinedButton(
                onClick = ShowPrinterSetupDialogOpen(showPrinterSetupDialogState),
                shape = androidx.compose.foundation.shape.RoundedCornerShape(8.dp),
                colors = ButtonDefaults.outlinedButtonColors(contentColor = Blue900)
            ) {
                Icon(Icons.Default.Print, contentDescription = null, modifier = Modifier.size(12.dp))
                Spacer(modifier = Modifier.width(AppSpacing.xs))
                Text("প্রিন্টার সেট করুন", fontWeight = FontWeight.Bold, fontSize = 11.sp)
            }
        }

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text("Theme & Language", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm)) {
                Text(if (isDarkTheme) "Dark Mode ON" else "Light Mode", style = MaterialTheme.typography.bodySmall, fontWeight = FontWeight.Medium)
                // Holds no state of its own: it shows isDarkTheme and only forwards the new value,
                // so it moves once the caller passes the updated flag.
                Switch(checked = isDarkTheme, onCheckedChange = { onToggleDarkTheme(it) })
            }
        }

        AppCard(modifier = Modifier.fillMaxWidth()) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(modifier = Modifier.weight(1f)) {
                    Text("ভাষা (Language Selection)", fontWeight = FontWeight.Bold)
                    Text(
                        "Select language / ভাষা নির্বাচন করুন",
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm)) {
                    Text("বাংলা (BN)", fontSize = 12.sp, fontWeight = FontWeight.Medium)
                    // Checked means "bn". Any other currentLanguage shows as unchecked, and
                    // turning the switch off always sends "en". This is the app's display
                    // language, separate from the contract language saved with the shop.
                    Switch(
                        checked = currentLanguage == "bn",
                        onCheckedChange = { checked ->
                            onToggleLanguage(if (checked) "bn" else "en")
                        }
                    )
                }
            }
        }
    }
}
