/*
 * Collects an installment-sale enrollment across six wizard steps and derives the sale figures
 * from the raw text fields on every recomposition. Those figures are the loan balance,
 * installment, total payable and joined addresses. On first entry a stored draft is copied into
 * the fields, then a preselected stock item overwrites the handset fields. Boolean and integer
 * flags in the same state open the form-date picker, stock picker, barcode camera and success
 * dialog. The success dialog looks up the enrolled device and customer in the UI state and hands
 * them to contract print, share and save actions.
 */
package com.jalvemex.staff.ui.screens

import android.content.Context
import android.graphics.Bitmap
import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.jalvemex.staff.model.InventoryItem
import com.jalvemex.staff.ui.theme.AppSpacing
import com.jalvemex.staff.util.CameraCaptureDialog
import com.jalvemex.staff.util.EnrollmentDraftManager
import com.jalvemex.staff.util.FeedbackUtil
import com.jalvemex.staff.util.QrCodeGenerator
import com.jalvemex.staff.viewmodel.ShopUiState
import com.jalvemex.staff.viewmodel.ShopViewModel
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * The six-step device enrollment wizard. Every form field is a state holder owned here and handed
 * to the list items, the bottom bar and the handlers, which read and write it in place.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EnrollmentScreen(
    uiState: ShopUiState,
    viewModel: ShopViewModel,
    preselectedStock: InventoryItem?,
    onNavigateBack: () -> Unit,
) {
    // Used for toasts, draft loading, beep feedback and the contract actions.
    val context = LocalContext.current
    // May be null; every shop-derived default below then falls back to a literal value.
    val shop = uiState.shop

    // One-based step number, matching the indicator's step = index + 1 numbering.
    val currentStep = remember { mutableIntStateOf(1) }
    val draftRestoredBanner = remember { mutableStateOf(false) }
    val showFormDatePicker = remember { mutableStateOf(false) }
    val showStockDialog = remember { mutableStateOf(false) }
    val showCustomerDropdown = remember { mutableStateOf(false) }
    val customerSearchQuery = remember { mutableStateOf("") }
    // Zero means no scan is running; 1 sends the decoded code to imei1, and any other nonzero
    // value sends it to imei2.
    val scanningImeiField = remember { mutableStateOf(0) }
    val showSuccessDialog = remember { mutableStateOf(false) }

    // Step 1
    val memberNoStr = remember { mutableStateOf(((shop?.lastMemberNo ?: 0) + 1).toString()) }
    // Formatted in the device's default time zone, unlike isoDate, which formats picker results in
    // UTC.
    val formDate = remember { mutableStateOf(SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())) }
    val ledgerRegNo = remember { mutableStateOf("") }
    val selectedCustomerId = remember { mutableStateOf("") }
    val fullName = remember { mutableStateOf("") }
    val fatherSpouseName = remember { mutableStateOf("") }
    // Starts with the +880 prefix; a restored draft replaces it wholesale.
    val mobile = remember { mutableStateOf("+880") }
    val altMobile = remember { mutableStateOf("") }
    val dob = remember { mutableStateOf("") }
    val nid = remember { mutableStateOf("") }
    val idServiceNo = remember { mutableStateOf("") }
    val designation = remember { mutableStateOf("") }
    val gender = remember { mutableStateOf("Male") }
    val presentVillage = remember { mutableStateOf("") }
    val presentPostOffice = remember { mutableStateOf("") }
    val presentThana = remember { mutableStateOf("") }
    val presentDistrict = remember { mutableStateOf("") }
    val streetAddress = remember { mutableStateOf("") }
    val permanentVillage = remember { mutableStateOf("") }
    val permanentPostOffice = remember { mutableStateOf("") }
    val permanentThana = remember { mutableStateOf("") }
    val permanentDistrict = remember { mutableStateOf("") }
    val permanentAddress = remember { mutableStateOf("") }
    // While true, finalPermanentAddress copies the residential address and the permanent fields
    // are ignored.
    val sameAsResidential = remember { mutableStateOf(true) }
    // Each image has a Bitmap holder for on-screen preview and the success dialog, plus a
    // ByteArray holder that goes to the bottom bar.
    val customerPhotoBitmap = remember { mutableStateOf<Bitmap?>(null) }
    val customerPhotoBytes = remember { mutableStateOf<ByteArray?>(null) }

    // Step 2
    val profession = remember { mutableStateOf("") }
    val institutionName = remember { mutableStateOf("") }
    val institutionType = remember { mutableStateOf("") }
    val institutionBranch = remember { mutableStateOf("") }
    val institutionAddress = remember { mutableStateOf("") }
    val workDesignation = remember { mutableStateOf("") }
    val monthlyIncomeStr = remember { mutableStateOf("") }
    val bankName = remember { mutableStateOf("") }
    val chequeNo = remember { mutableStateOf("") }
    val familyContactName = remember { mutableStateOf("") }
    val familyContactRelation = remember { mutableStateOf("") }
    val familyContactMobile = remember { mutableStateOf("") }

    // Step 3
    val brand = remember { mutableStateOf("") }
    val customBrand = remember { mutableStateOf("") }
    val model = remember { mutableStateOf("") }
    val storage = remember { mutableStateOf("") }
    val color = remember { mutableStateOf("") }
    val imei1 = remember { mutableStateOf("") }
    val imei2 = remember { mutableStateOf("") }
    val lockerId = remember { mutableStateOf("") }
    val cashPriceStr = remember { mutableStateOf("") }
    val totalContractPriceStr = remember { mutableStateOf("") }
    val condition = remember { mutableStateOf("Brand New / Sealed") }
    // Kept as an immutable set that is replaced on each change, which is what lets Compose see the
    // update.
    val selectedAccessories = remember { mutableStateOf(setOf<String>()) }

    // Step 4
    val downPaymentStr = remember { mutableStateOf("0") }
    // Holds one of the presets 3, 6, 9 or 12, or -1 to mean the months come from customTenureStr.
    val selectedTenure = remember { mutableStateOf(6) }
    val customTenureStr = remember { mutableStateOf("") }
    // When true, customInstallmentStr replaces the computed monthly installment, as long as it
    // parses.
    val isInstallmentOverridden = remember { mutableStateOf(false) }
    val customInstallmentStr = remember { mutableStateOf("") }
    val installmentFrequency = remember { mutableStateOf("Monthly") }
    val firstDueDate = remember { mutableStateOf("") }
    val paymentPlace = remember { mutableStateOf(shop?.defaultPaymentPlace ?: "") }
    // With no shop this is "10.0", because the Double default is turned straight into text.
    val lateFeeRateStr = remember { mutableStateOf((shop?.defaultLateFeeRate ?: 10.0).toString()) }
    val surchargeMonthsStr = remember { mutableStateOf((shop?.defaultSurchargeMonths ?: 12).toString()) }
    // Truncated to a whole number, so a shop default of 5000.75 shows as "5000".
    val surchargeAmountStr = remember { mutableStateOf((shop?.defaultSurchargeAmount ?: 5000.0).toInt().toString()) }
    val downPaymentMethod = remember { mutableStateOf("Cash") }
    val downPaymentRef = remember { mutableStateOf("") }

    // Step 5
    val guarantor1Name = remember { mutableStateOf("") }
    val guarantorFatherSpouse = remember { mutableStateOf("") }
    val guarantor1Mobile = remember { mutableStateOf("") }
    val guarantor1Relation = remember { mutableStateOf("Relative") }
    val guarantorProfession = remember { mutableStateOf("") }
    val guarantorInstitution = remember { mutableStateOf("") }
    val guarantorDesignation = remember { mutableStateOf("") }
    val guarantorIdCardNo = remember { mutableStateOf("") }
    val guarantor1Address = remember { mutableStateOf("") }
    val guarantorSignatureBitmap = remember { mutableStateOf<Bitmap?>(null) }
    val guarantorSignatureBytes = remember { mutableStateOf<ByteArray?>(null) }
    val customerSignatureBitmap = remember { mutableStateOf<Bitmap?>(null) }
    val customerSignatureBytes = remember { mutableStateOf<ByteArray?>(null) }
    val witness1Name = remember { mutableStateOf("") }
    val witness1Mobile = remember { mutableStateOf("") }
    val witness2Name = remember { mutableStateOf("") }
    val witness2Mobile = remember { mutableStateOf("") }
    val nidFrontBitmap = remember { mutableStateOf<Bitmap?>(null) }
    val nidFrontBytes = remember { mutableStateOf<ByteArray?>(null) }
    val nidBackBitmap = remember { mutableStateOf<Bitmap?>(null) }
    val nidBackBytes = remember { mutableStateOf<ByteArray?>(null) }
    // Checklist flags for supporting documents; they go to the bottom bar and are not part of the
    // draft restore.
    val attGuarantorNid = remember { mutableStateOf(false) }
    val attUtility = remember { mutableStateOf(false) }
    val attCheque = remember { mutableStateOf(false) }
    val attPhotos = remember { mutableStateOf(false) }
    val contractNotes = remember { mutableStateOf("") }

    // Step 6
    val contractLanguage = remember { mutableStateOf(shop?.defaultContractLanguage ?: "bn") }
    val consentChecked = remember { mutableStateOf(false) }

    // After enrolling
    val enrolledDeviceId = remember { mutableStateOf<String?>(null) }
    // Text encoded into the setup QR shown by the success dialog.
    val enrolledQrJson = remember { mutableStateOf("") }
    val enrolledMemberNo = remember { mutableIntStateOf(0) }
    // Set by the save action; once non-null the success dialog adds an Open button.
    val savedPdfFile = remember { mutableStateOf<File?>(null) }

    // Blank or non-numeric text counts as 0.0 here, so the figures below never fail on partial
    // input.
    val cashPrice = cashPriceStr.value.toDoubleOrNull() ?: 0.0
    val totalContractPrice = totalContractPriceStr.value.toDoubleOrNull() ?: 0.0
    val downPayment = downPaymentStr.value.toDoubleOrNull() ?: 0.0
    // Clamped at zero, so a down payment of 30000 on a 25000 contract gives 0, not -5000.
    val loanBalance = (totalContractPrice - downPayment).coerceAtLeast(0.0)
    // Uses the custom text only when selectedTenure is -1; unparseable custom text gives 0 months.
    val tenureMonths = if (selectedTenure.value == -1) customTenureStr.value.toIntOrNull() ?: 0 else selectedTenure.value
    // Example: total 36000 and down payment 6000 leave 30000; over 6 months that is 5000. Zero
    // months yields 0.0 instead of dividing by zero.
    val autoMonthlyInstallment = if (tenureMonths > 0) loanBalance / tenureMonths else 0.0
    // An override that fails to parse silently falls back to the computed figure.
    val activeMonthlyInstallment =
        if (isInstallmentOverridden.value) customInstallmentStr.value.toDoubleOrNull() ?: autoMonthlyInstallment else autoMonthlyInstallment
    // Example: 6000 down plus 5000 × 6 gives 36000; overriding the installment to 5500 gives 6000
    // + 33000 = 39000.
    val totalPayable = downPayment + activeMonthlyInstallment * tenureMonths
    // The non-blank parts are joined, so village V and district D alone give "V, D". If all four
    // are blank, the free-text street address is used instead.
    val fullResidentialAddress = joinAddress(presentVillage, presentPostOffice, presentThana, presentDistrict).ifBlank { streetAddress.value }
    // Same join-then-fallback rule as the residential address, applied to the permanent fields.
    val finalPermanentAddress = if (sameAsResidential.value) fullResidentialAddress
        else joinAddress(permanentVillage, permanentPostOffice, permanentThana, permanentDistrict).ifBlank { permanentAddress.value }
    val availableSlots = shop?.availableSlots ?: 0

    // Brand is matched against the fixed list after trimming and ignoring case, so " samsung "
    // stores "Samsung" and clears customBrand. An unlisted brand stores "Other" with the untrimmed
    // stock brand in customBrand. IMEI 1 keeps only digits, up to 15 of them, while IMEI 2 is
    // copied as is. The cash price changes only when retailPrice is positive, and then it is
    // truncated to a whole number.
    val fillFromStock: (InventoryItem) -> Unit = { item ->
        val known = listOf("Samsung", "Xiaomi", "Realme", "Vivo", "Oppo", "Tecno", "Infinix", "Apple")
            .firstOrNull { it.equals(item.brand.trim(), ignoreCase = true) }
        brand.value = known ?: "Other"
        customBrand.value = if (known == null) item.brand else ""
        model.value = item.model
        storage.value = item.storage
        color.value = item.color
        imei1.value = item.imei1.filter { it.isDigit() }.take(15)
        imei2.value = item.imei2
        lockerId.value = item.lockerId
        if (item.retailPrice > 0) cashPriceStr.value = item.retailPrice.toInt().toString()
    }

    // Keyed on Unit, so it runs once per entry into composition and not on recomposition; later
    // edits are never overwritten by the draft.
    LaunchedEffect(Unit) {
        // A null result skips the whole restore and leaves the defaults above. Images, the
        // selected customer id and the attachment flags are not restored here.
        EnrollmentDraftManager.loadDraft(context)?.let { d ->
            currentStep.intValue = d.currentStep
            // A blank saved member number or date keeps the freshly computed default instead of
            // clearing it.
            memberNoStr.value = d.memberNo.ifBlank { memberNoStr.value }
            formDate.value = d.formDate.ifBlank { formDate.value }
            ledgerRegNo.value = d.ledgerRegNo
            fullName.value = d.customerName
            mobile.value = d.mobile
            altMobile.value = d.altMobile
            fatherSpouseName.value = d.fatherSpouseName
            dob.value = d.dob
            nid.value = d.nid
            idServiceNo.value = d.idServiceNo
            designation.value = d.designation
            gender.value = d.gender
            streetAddress.value = d.residentialAddress
            presentVillage.value = d.presentVillage
            presentPostOffice.value = d.presentPostOffice
            presentThana.value = d.presentThana
            presentDistrict.value = d.presentDistrict
            permanentAddress.value = d.permanentAddress
            permanentVillage.value = d.permanentVillage
            permanentPostOffice.value = d.permanentPostOffice
            permanentThana.value = d.permanentThana
            permanentDistrict.value = d.permanentDistrict
            sameAsResidential.value = d.sameAddress
            // Falls back to the draft's occupation value when its profession is blank.
            profession.value = d.profession.ifBlank { d.occupation }
            institutionName.value = d.institutionName
            institutionType.value = d.institutionType
            workDesignation.value = d.workDesignation
            institutionAddress.value = d.institutionAddress
            institutionBranch.value = d.institutionBranch
            monthlyIncomeStr.value = d.monthlyIncome
            bankName.value = d.bankName
            chequeNo.value = d.chequeNo
            familyContactName.value = d.familyContactName
            familyContactRelation.value = d.familyContactRelation
            familyContactMobile.value = d.familyContactMobile
            brand.value = d.brand
            customBrand.value = d.customBrand
            model.value = d.model
            color.value = d.color
            storage.value = d.storage
            imei1.value = d.imei1
            imei2.value = d.imei2
            lockerId.value = d.lockerId
            condition.value = d.condition
            selectedAccessories.value = d.accessories.toSet()
            cashPriceStr.value = d.cashPrice
            totalContractPriceStr.value = d.totalContractPrice
            downPaymentStr.value = d.downPayment
            // Preset tenures map straight back. Anything else becomes custom, so 18 gives -1 with
            // "18", and 0 or a negative value gives an empty custom field.
            if (d.tenure in listOf(3, 6, 9, 12)) {
                selectedTenure.value = d.tenure
            } else {
                selectedTenure.value = -1
                customTenureStr.value = if (d.tenure > 0) d.tenure.toString() else ""
            }
            installmentFrequency.value = d.frequency
            // The override flag is not stored; it is inferred from whether a saved installment
            // amount exists.
            isInstallmentOverridden.value = d.installmentAmount.isNotBlank()
            customInstallmentStr.value = d.installmentAmount
            firstDueDate.value = d.firstDueDate
            paymentPlace.value = d.paymentPlace
            lateFeeRateStr.value = d.lateFeeRate
            surchargeMonthsStr.value = d.surchargeMonths
            surchargeAmountStr.value = d.surchargeAmount
            downPaymentMethod.value = d.paymentMethod
            downPaymentRef.value = d.paymentReference
            guarantor1Name.value = d.guarantorName
            guarantorFatherSpouse.value = d.guarantorFatherSpouse
            guarantor1Mobile.value = d.guarantorMobile
            guarantor1Relation.value = d.guarantorRelation
            guarantor1Address.value = d.guarantorAddress
            guarantorProfession.value = d.guarantorProfession
            guarantorInstitution.value = d.guarantorInstitution
            guarantorDesignation.value = d.guarantorDesignation
            guarantorIdCardNo.value = d.guarantorIdCardNo
            witness1Name.value = d.witness1Name
            witness1Mobile.value = d.witness1Mobile
            witness2Name.value = d.witness2Name
            witness2Mobile.value = d.witness2Mobile
            contractNotes.value = d.contractNotes
            contractLanguage.value = d.contractLanguage
            consentChecked.value = d.consentChecked
            // Lets the user see that the fields came from a draft and not from a blank form.
            draftRestoredBanner.value = true
        }
        // Runs after the draft restore, so a preselected item's handset fields and price win over
        // the draft's.
        preselectedStock?.let(fillFromStock)
    }

    // Both EnrollmentBottomBar and EnrollmentLazyContent take long positional argument lists. Many
    // arguments share the MutableState<String> type, so a swapped pair still compiles; any added
    // field must follow the callee's parameter order exactly.
    Scaffold(
        bottomBar = {
            EnrollmentBottomBar(
                availableSlots, uiState, currentStep, context, onNavigateBack, fullResidentialAddress, finalPermanentAddress,
                tenureMonths, memberNoStr, formDate, fullName, mobile, altMobile, fatherSpouseName, dob, nid, idServiceNo,
                designation, gender, presentVillage, presentPostOffice, presentThana, presentDistrict, permanentVillage,
                permanentPostOffice, permanentThana, permanentDistrict, sameAsResidential, profession, institutionName,
                institutionType, workDesignation, institutionBranch, institutionAddress, monthlyIncomeStr, bankName, chequeNo,
                familyContactName, familyContactRelation, familyContactMobile, brand, customBrand, model, color, storage, imei1,
                imei2, lockerId, condition, selectedAccessories, cashPriceStr, downPaymentStr, installmentFrequency,
                isInstallmentOverridden, customInstallmentStr, firstDueDate, paymentPlace, lateFeeRateStr, surchargeMonthsStr,
                surchargeAmountStr, downPaymentMethod, downPaymentRef, guarantor1Name, guarantorFatherSpouse, guarantor1Mobile,
                guarantor1Relation, guarantorProfession, guarantorInstitution, guarantorDesignation, guarantorIdCardNo,
                guarantor1Address, witness1Name, witness1Mobile, witness2Name, witness2Mobile, contractNotes, contractLanguage,
                consentChecked, totalContractPrice, downPayment, customerSignatureBitmap, customerSignatureBytes, viewModel,
                cashPrice, activeMonthlyInstallment, selectedCustomerId, ledgerRegNo, attGuarantorNid, attUtility, attCheque,
                attPhotos, customerPhotoBytes, guarantorSignatureBytes, nidFrontBytes, nidBackBytes, enrolledDeviceId,
                enrolledQrJson, enrolledMemberNo, showSuccessDialog, totalContractPriceStr,
            )()
        },
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            // The click handler is built from the same currentStep holder the indicator reads.
            EnrollmentStepIndicator(currentStep.intValue, onStepSelected(currentStep))
            // Shown only after a draft restore. The banner gets the flag holder along with a few
            // key fields and the step.
            if (draftRestoredBanner.value) {
                DraftRestoredBanner(
                    context, draftRestoredBanner, fullName, mobile, model, imei1, cashPriceStr, totalContractPriceStr,
                    downPaymentStr, currentStep,
                )
            }
            // The list content is built from the current step and the field holders, so only the
            // active step's fields are read and written here.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(AppSpacing.screenPadding),
                verticalArrangement = Arrangement.spacedBy(AppSpacing.sm),
                content = EnrollmentLazyContent(
                    currentStep, memberNoStr, showFormDatePicker, formDate, ledgerRegNo, customerPhotoBitmap, fullName,
                    customerPhotoBytes, uiState, customerSearchQuery, showCustomerDropdown, selectedCustomerId,
                    fatherSpouseName, mobile, altMobile, dob, nid, idServiceNo, designation, gender, presentVillage,
                    presentPostOffice, presentThana, presentDistrict, streetAddress, permanentVillage, permanentPostOffice,
                    permanentThana, permanentDistrict, permanentAddress, sameAsResidential, profession, institutionName,
                    institutionType, workDesignation, institutionBranch, institutionAddress, monthlyIncomeStr, bankName,
                    chequeNo, familyContactName, familyContactRelation, familyContactMobile, guarantor1Name,
                    guarantorFatherSpouse, guarantor1Mobile, guarantor1Relation, guarantorProfession, guarantorInstitution,
                    guarantorIdCardNo, guarantor1Address, showStockDialog, brand, customBrand, model, storage, color, imei1,
                    scanningImeiField, imei2, lockerId, cashPriceStr, totalContractPriceStr, condition, selectedAccessories,
                    downPaymentStr, loanBalance, selectedTenure, customTenureStr, autoMonthlyInstallment,
                    isInstallmentOverridden, customInstallmentStr, firstDueDate, lateFeeRateStr, surchargeMonthsStr,
                    surchargeAmountStr, paymentPlace, downPaymentMethod, downPaymentRef, totalContractPrice, downPayment,
                    activeMonthlyInstallment, tenureMonths, totalPayable, guarantorDesignation, guarantorSignatureBitmap,
                    guarantorSignatureBytes, customerSignatureBitmap, customerSignatureBytes, witness1Name, witness1Mobile,
                    witness2Name, witness2Mobile, nidFrontBitmap, nidFrontBytes, nidBackBitmap, nidBackBytes, attGuarantorNid,
                    attUtility, attCheque, attPhotos, contractNotes, availableSlots, fullResidentialAddress,
                    installmentFrequency, contractLanguage, cashPrice, context, consentChecked,
                ),
            )
        }
    }

    // A fresh picker state is created each time the dialog opens, so it starts with no selection.
    // Pressing OK without picking a day leaves formDate unchanged.
    if (showFormDatePicker.value) {
        val pickerState = rememberDatePickerState()
        DatePickerDialog(
            onDismissRequest = { showFormDatePicker.value = false },
            confirmButton = {
                TextButton(onClick = {
                    pickerState.selectedDateMillis?.let { formDate.value = isoDate(it) }
                    showFormDatePicker.value = false
                }) { Text("OK") }
            },
            dismissButton = { TextButton(onClick = { showFormDatePicker.value = false }) { Text("Cancel") } },
        ) { DatePicker(pickerState) }
    }

    if (showStockDialog.value) {
        AlertDialog(
            onDismissRequest = { showStockDialog.value = false },
            title = { Text("Select from Stock") },
            text = {
                LazyColumn(Modifier.heightIn(max = 400.dp)) {
                    // Only items whose status is exactly "in_stock" are offered.
                    items(uiState.inventory.filter { it.status == "in_stock" }) { item ->
                        Column(
                            Modifier.fillMaxWidth().clickable {
                                // The fields are filled first, then the dialog is closed by
                                // clearing its flag.
                                fillFromStock(item)
                                showStockDialog.value = false
                            }.padding(vertical = AppSpacing.sm),
                        ) {
                            Text("${item.brand} ${item.model} ${item.storage} ${item.color}", fontWeight = FontWeight.SemiBold)
                            // The price is truncated for display, matching the whole-number value
                            // fillFromStock writes.
                            Text("IMEI: ${item.imei1} • ৳${item.retailPrice.toInt()}", style = MaterialTheme.typography.bodySmall)
                        }
                    }
                }
            },
            confirmButton = { TextButton(onClick = { showStockDialog.value = false }) { Text("Cancel") } },
        )
    }

    // The camera dialog stays open while the flag is nonzero; dismissing it resets the flag to 0.
    if (scanningImeiField.value != 0) {
        CameraCaptureDialog(
            isDocument = true,
            onPhotoCaptured = { bitmap, _ ->
                val code = decodeBarcode(bitmap)?.filter { it.isDigit() }?.take(15)
                if (code.isNullOrEmpty()) {
                    Toast.makeText(context, "No barcode found", Toast.LENGTH_SHORT).show()
                } else {
                    // Writes only the field chosen when the scan started, then beeps and vibrates.
                    if (scanningImeiField.value == 1) imei1.value = code else imei2.value = code
                    FeedbackUtil.beepAndVibrate(context)
                }
            },
            onDismiss = { scanningImeiField.value = 0 },
        )
    }

    // Done clears the flag before navigating back, so the dialog is gone even if the screen stays
    // composed.
    if (showSuccessDialog.value) {
        EnrollmentSuccessDialog(
            context, uiState, viewModel, enrolledDeviceId, enrolledQrJson, enrolledMemberNo, savedPdfFile,
            customerPhotoBitmap, customerSignatureBitmap, guarantorSignatureBitmap,
            onDone = {
                showSuccessDialog.value = false
                onNavigateBack()
            },
        )
    }
}

/**
 * Trims each part and drops empty ones before joining with ", ". All-blank input returns "", which
 * callers turn into a fallback with ifBlank.
 */
private fun joinAddress(vararg parts: MutableState<String>) =
    parts.map { it.value.trim() }.filter { it.isNotEmpty() }.joinToString(", ")

/**
 * Formats epoch millis as yyyy-MM-dd in UTC. A UTC-midnight value formatted in a zone west of UTC
 * would otherwise land on the previous day.
 */
private fun isoDate(millis: Long): String =
    SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(millis))

/**
 * Copies the whole ARGB bitmap into one int array with a row stride equal to the width. A 4000 ×
 * 3000 capture needs 12 million ints, about 48 MB.
 */
private fun decodeBarcode(bitmap: Bitmap): String? {
    val pixels = IntArray(bitmap.width * bitmap.height)
    bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
    // The reader tries each format it supports; any exception, including when no code is found,
    // becomes null for the caller.
    return try {
        MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))).text
    } catch (e: Exception) {
        null
    }
}

@Composable
private fun EnrollmentStepIndicator(currentStep: Int, onStepClicked: (Int) -> Unit) {
    // The list order sets the step numbers, one to six, and has to match the wizard's step order.
    val titles = listOf("Client", "Job", "Handset", "Plan", "Guarantor", "Review")
    Row(
        Modifier.fillMaxWidth().padding(horizontal = AppSpacing.screenPadding, vertical = AppSpacing.sm),
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        titles.forEachIndexed { i, title ->
            val step = i + 1
            // Every step circle is clickable, including steps after the current one; what happens
            // on a click is up to the handler passed in.
            Column(
                Modifier.clickable(onClick = StepClickAction(onStepClicked, step)),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Surface(
                    shape = CircleShape,
                    color = if (step <= currentStep) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.surfaceVariant,
                    contentColor = if (step <= currentStep) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurfaceVariant,
                    modifier = Modifier.size(28.dp),
                ) { Box(contentAlignment = Alignment.Center) { Text("$step") } }
                Text(title, style = MaterialTheme.typography.labelSmall)
            }
        }
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun EnrollmentSuccessDialog(
    context: Context,
    uiState: ShopUiState,
    viewModel: ShopViewModel,
    enrolledDeviceId: MutableState<String?>,
    enrolledQrJson: MutableState<String>,
    enrolledMemberNo: MutableIntState,
    savedPdfFile: MutableState<File?>,
    customerPhotoBitmap: MutableState<Bitmap?>,
    customerSignatureBitmap: MutableState<Bitmap?>,
    guarantorSignatureBitmap: MutableState<Bitmap?>,
    onDone: () -> Unit,
) {
    // Looked up by id in the UI state. If the device is not there yet, both lookups give null and
    // the actions get null device and customer.
    val enrolledDevice = uiState.devices.find { it.id == enrolledDeviceId.value }
    val enrolledCustomer = uiState.customers.find { it.id == enrolledDevice?.customerId }
    // The QR is regenerated only when the JSON text changes, at a requested size of 500. A null
    // result hides the image.
    val qr = remember(enrolledQrJson.value) { QrCodeGenerator.generateQrBitmap(enrolledQrJson.value, 500) }
    // Dismiss requests are ignored, so Done is the only way out, and it also leaves the screen.
    AlertDialog(
        onDismissRequest = {},
        title = { Text("Enrollment Successful") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.xs)) {
                // Prints "null" if no device id has been set.
                Text("Device ID: ${enrolledDeviceId.value}")
                Text("Member No: ${enrolledMemberNo.intValue}", fontWeight = FontWeight.Bold)
                qr?.let { Image(it.asImageBitmap(), "Setup QR", Modifier.size(200.dp).align(Alignment.CenterHorizontally)) }
                FlowRow(horizontalArrangement = Arrangement.spacedBy(AppSpacing.xs)) {
                    // Each contract action gets the same device, customer, images and view model;
                    // the buttons differ only in language and in whether they print, share or
                    // save.
                    OutlinedButton(onClick = PrintContractBnAction(context, uiState, enrolledCustomer, enrolledDevice, customerPhotoBitmap, customerSignatureBitmap, guarantorSignatureBitmap, viewModel, enrolledDeviceId, enrolledMemberNo)) { Text("Print BN") }
                    OutlinedButton(onClick = PrintContractEnAction(context, uiState, enrolledCustomer, enrolledDevice, customerPhotoBitmap, customerSignatureBitmap, guarantorSignatureBitmap, viewModel, enrolledDeviceId, enrolledMemberNo)) { Text("Print EN") }
                    OutlinedButton(onClick = ShareContractBnAction(context, uiState, enrolledCustomer, enrolledDevice, customerPhotoBitmap, customerSignatureBitmap, guarantorSignatureBitmap, viewModel, enrolledDeviceId, enrolledMemberNo)) { Text("Share BN") }
                    OutlinedButton(onClick = SaveContractBnAction(context, uiState, enrolledCustomer, enrolledDevice, customerPhotoBitmap, customerSignatureBitmap, guarantorSignatureBitmap, viewModel, enrolledDeviceId, enrolledMemberNo, savedPdfFile)) { Text("Save BN") }
                    // Appears only after the save action has stored a file in savedPdfFile.
                    if (savedPdfFile.value != null) {
                        OutlinedButton(onClick = OpenSavedPdfAction(context, savedPdfFile)) { Text("Open") }
                    }
                }
            }
        },
        confirmButton = { TextButton(onClick = onDone) { Text("Done") } },
    )
}
