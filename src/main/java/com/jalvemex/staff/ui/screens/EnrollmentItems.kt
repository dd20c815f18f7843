/*
 * Provides the enrollment screen's reusable Compose pieces: input rows, choice chips, summary and
 * review cards, and small handler classes. Every input composable takes the caller's
 * `MutableState` holders directly. It renders their current values and writes edits straight back
 * into them, so the screen owning those holders is the single source of truth. Review cards only
 * read those holders. Their Edit buttons move the flow by writing a step number into the shared
 * `currentStep` state. Several fields use handlers built outside this file and kept with
 * `remember`.
 */
package com.jalvemex.staff.ui.screens

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.Print
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.jalvemex.staff.ui.components.AppCard
import com.jalvemex.staff.ui.components.AppTextField
import com.jalvemex.staff.ui.components.SectionHeader
import com.jalvemex.staff.ui.theme.AppSpacing
import com.jalvemex.staff.util.NumberFormatUtil

/**
 * Shared chip row used for both single-choice lists (gender, condition) and the multi-choice
 * accessories list. The caller's `selected` predicate alone decides which chips are highlighted,
 * and `onSelect` decides whether a tap replaces or toggles. `FlowRow` wraps the chips onto further
 * lines when they don't fit the width.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun ChoiceChips(options: List<String>, selected: (String) -> Boolean, onSelect: (String) -> Unit) {
    FlowRow(horizontalArrangement = Arrangement.spacedBy(AppSpacing.xs)) {
        // One chip per option string, in list order. The option text serves both as the label and
        // as the value passed to `onSelect`, so the stored state holds exactly this display text.
        options.forEach { o -> FilterChip(selected = selected(o), onClick = { onSelect(o) }, label = { Text(o) }) }
    }
}

/**
 * Header card fields for the member number, the form date and the ledger or registration number,
 * each bound to the caller's state.
 */
@Composable
internal fun EnrollmentCardContent(
    memberNoStr: MutableState<String>,
    showFormDatePicker: MutableState<Boolean>,
    formDate: MutableState<String>,
    ledgerRegNo: MutableState<String>,
) {
    Column(Modifier.padding(AppSpacing.cardPadding), verticalArrangement = Arrangement.spacedBy(AppSpacing.xs)) {
        Row(horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm), verticalAlignment = Alignment.CenterVertically) {
            // Member number edits are stored as typed. The numeric keyboard only affects which
            // keyboard appears and does not filter characters.
            AppTextField(
                value = memberNoStr.value,
                onValueChange = { memberNoStr.value = it },
                label = "Member No (সদস্য নং)",
                modifier = Modifier.weight(1f),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            )
            // `onFormDateClick(showFormDatePicker)` is evaluated on every composition, and
            // whatever it returns becomes the button's click handler.
            OutlinedButton(onClick = onFormDateClick(showFormDatePicker), modifier = Modifier.weight(1f)) {
                Icon(Icons.Default.CalendarMonth, null, Modifier.size(18.dp))
                Spacer(Modifier.width(AppSpacing.xs))
                // The button shows the chosen date once one is set. An empty or whitespace-only
                // date shows the "Form Date" prompt instead.
                Text(formDate.value.ifBlank { "Form Date" })
            }
        }
        AppTextField(ledgerRegNo.value, onLedgerRegNoChange(ledgerRegNo), "Ledger / Reg. No (ল্যাজার / রেজি: নং)")
    }
}

/**
 * Display-only summary. All six figures are computed by the caller and only formatted here, so
 * this card never changes any state.
 */
@Composable
internal fun ContractSummaryCardContent(
    totalContractPrice: Double,
    downPayment: Double,
    loanBalance: Double,
    activeMonthlyInstallment: Double,
    tenureMonths: Int,
    totalPayable: Double,
) {
    Column(Modifier.padding(AppSpacing.cardPadding), verticalArrangement = Arrangement.spacedBy(AppSpacing.xxs)) {
        Text("Contract Summary (চুক্তির সারসংক্ষেপ)", fontWeight = FontWeight.Bold)
        // Label and value pairs are rendered as rows with the label left and the value right. The
        // installment row appends the tenure count, so an installment of 1000 over 12 months reads
        // as the formatted 1000 followed by " × 12".
        listOf(
            "Total Contract Price" to NumberFormatUtil.formatCurrency(totalContractPrice),
            "Down Payment" to NumberFormatUtil.formatCurrency(downPayment),
            "Payable Balance" to NumberFormatUtil.formatCurrency(loanBalance),
            "Monthly Installment" to "${NumberFormatUtil.formatCurrency(activeMonthlyInstallment)} × $tenureMonths",
            "Total Payable" to NumberFormatUtil.formatCurrency(totalPayable),
        ).forEach { (label, value) ->
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                Text(label, style = MaterialTheme.typography.bodySmall)
                Text(value, fontWeight = FontWeight.SemiBold)
            }
        }
    }
}

/**
 * Frame for each review section: a bold title, an Edit button wired to `onEdit`, and the caller's
 * content below them inside an `AppCard`.
 */
@Composable
internal fun ReviewSectionCard(title: String, onEdit: () -> Unit, content: @Composable () -> Unit) {
    AppCard(modifier = Modifier.fillMaxWidth()) {
        Column(Modifier.padding(AppSpacing.cardPadding)) {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                Text(title, fontWeight = FontWeight.Bold)
                TextButton(onClick = onEdit) { Text("Edit") }
            }
            content()
        }
    }
}

/**
 * Holds the button content for print preview as a `RowScope` lambda, so any button's content slot
 * can reuse the same icon, spacing and label.
 */
internal object PrintPreviewButton {
    val content: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.Print, null, Modifier.size(18.dp))
        Spacer(Modifier.width(AppSpacing.xs))
        Text("Print Preview (চুক্তিপত্র প্রিভিউ)")
    }
}

/**
 * Search-field change handler written as a function class so it can be passed wherever a `(String)
 * -> Unit` is expected. It stores the query first, then shows the dropdown whenever the query is
 * non-blank.
 */
internal class CustomerSearchChange(
    private val customerSearchQuery: MutableState<String>,
    private val showCustomerDropdown: MutableState<Boolean>,
) : (String) -> Unit {
    override fun invoke(query: String) {
        customerSearchQuery.value = query
        // Clearing the query, or typing only spaces, hides the dropdown again. For example, "a"
        // opens it and " " closes it.
        showCustomerDropdown.value = query.isNotBlank()
    }
}

/**
 * Dismiss handler for the customer dropdown. It only hides the list and leaves the search query
 * untouched.
 */
internal class CustomerDropdownDismiss(private val showCustomerDropdown: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showCustomerDropdown.value = false
    }
}

@Composable
internal fun CustomerFullNameField(fullName: MutableState<String>) {
    AppTextField(fullName.value, { fullName.value = it }, "Customer Full Name (গ্রাহকের নাম) *")
}

@Composable
internal fun FatherSpouseNameField(fatherSpouseName: MutableState<String>) {
    // `remember` without keys keeps the handler created on first composition. It stays tied to the
    // `fatherSpouseName` holder passed at that time, even if a different holder is passed later.
    AppTextField(fatherSpouseName.value, remember { FatherSpouseNameChange(fatherSpouseName) }, "Father's / Husband's Name (পিতা/স্বামীর নাম) *")
}

@Composable
internal fun IdServiceNoAndDesignationRow(idServiceNo: MutableState<String>, designation: MutableState<String>) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm)) {
        AppTextField(idServiceNo.value, { idServiceNo.value = it }, "ID / Service No (আইডি নং)", modifier = Modifier.weight(1f))
        AppTextField(designation.value, { designation.value = it }, "Designation / Rank (পদবী)", modifier = Modifier.weight(1f))
    }
}

@Composable
internal fun GenderChips(gender: MutableState<String>) {
    Text("Gender (লিঙ্গ)", style = MaterialTheme.typography.labelMedium)
    // Tapping a chip always assigns that option. Tapping the already selected gender keeps it
    // selected, so there is no way to clear the choice here.
    ChoiceChips(listOf("Male", "Female", "Other"), { gender.value == it }) { gender.value = it }
}

/**
 * One IMEI row: a numeric-keyboard text field plus a scan button. The caller supplies the
 * filtering in `onChange` and the scan action in `onScan`.
 */
@Composable
private fun ImeiField(imei: MutableState<String>, label: String, onChange: (String) -> Unit, onScan: () -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        AppTextField(
            value = imei.value,
            onValueChange = onChange,
            label = label,
            modifier = Modifier.weight(1f),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        )
        // The scan icon's content description includes the field label, for example "Scan IMEI 1
        // *", so the two scan buttons can be told apart by accessibility services.
        IconButton(onClick = onScan) { Icon(Icons.Default.QrCodeScanner, "Scan $label") }
    }
}

@Composable
internal fun Imei1Field(imei1: MutableState<String>, scanningImeiField: MutableState<Int>) {
    // The scan button records 1 in `scanningImeiField` to mark which IMEI field a scan result is
    // meant for. The IMEI 2 field uses 2.
    ImeiField(imei1, "IMEI 1 *", remember { Imei1Change(imei1) }) { scanningImeiField.value = 1 }
}

@Composable
internal fun Imei2Field(imei2: MutableState<String>, scanningImeiField: MutableState<Int>) {
    // IMEI 2 edits keep only digit characters and then cut to 15. "35-1234 5678" becomes
    // "3512345678", and pasting 17 digits keeps the first 15.
    ImeiField(imei2, "IMEI 2", { imei2.value = it.filter { c -> c.isDigit() }.take(15) }) { scanningImeiField.value = 2 }
}

@Composable
internal fun LockerIdField(lockerId: MutableState<String>, imei1: MutableState<String>) {
    // The IMEI 1 value is shown only as a placeholder when the locker ID is empty. This field
    // itself never copies it into `lockerId`.
    AppTextField(lockerId.value, { lockerId.value = it }, "Locker ID (blank = IMEI 1)", placeholder = imei1.value)
}

@Composable
internal fun CashAndContractPriceRow(cashPriceStr: MutableState<String>, totalContractPriceStr: MutableState<String>) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm)) {
        AppTextField(
            cashPriceStr.value, { cashPriceStr.value = it }, "Cash Price (৳)",
            modifier = Modifier.weight(1f), keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        )
        // Each call site remembers its own `TotalContractPriceChange`, so this row and
        // `PriceAndDownPaymentSection` each hold a separate handler.
        AppTextField(
            totalContractPriceStr.value, remember { TotalContractPriceChange(totalContractPriceStr) }, "Total Contract Price (৳) *",
            modifier = Modifier.weight(1f), keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        )
    }
}

@Composable
internal fun ConditionChips(condition: MutableState<String>) {
    Text("Condition (অবস্থা)", style = MaterialTheme.typography.labelMedium)
    ChoiceChips(listOf("Brand New / Sealed", "Used / Second Hand", "Refurbished"), { condition.value == it }) { condition.value = it }
}

@Composable
internal fun AccessoriesChips(selectedAccessories: MutableState<Set<String>>) {
    Text("Accessories (আনুষাঙ্গিক)", style = MaterialTheme.typography.labelMedium)
    ChoiceChips(listOf("Charger", "Cable", "Earphones", "Box", "Cover", "Screen Protector"), { it in selectedAccessories.value }) {
        // Toggles membership by assigning a new set rather than changing the old one. A new set is
        // what makes the holder register a change. From {Charger}, tapping Cable gives {Charger,
        // Cable}, and tapping Charger then gives {Cable}.
        selectedAccessories.value = if (it in selectedAccessories.value) selectedAccessories.value - it else selectedAccessories.value + it
    }
}

@Composable
internal fun PriceAndDownPaymentSection(totalContractPriceStr: MutableState<String>, cashPriceStr: MutableState<String>, downPaymentStr: MutableState<String>) {
    SectionHeader("Price & Installment Plan (মূল্য ও কিস্তি)")
    // The cash price line appears only once a non-blank cash price has been entered. It shows the
    // raw entered text, not a formatted amount.
    if (cashPriceStr.value.isNotBlank()) {
        Text("Cash Price: ৳${cashPriceStr.value}", style = MaterialTheme.typography.bodySmall)
    }
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm)) {
        AppTextField(
            totalContractPriceStr.value, remember { TotalContractPriceChange(totalContractPriceStr) }, "Total Contract Price (৳) *",
            modifier = Modifier.weight(1f), keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        )
        AppTextField(
            downPaymentStr.value, remember { DownPaymentChange(downPaymentStr) }, "Down Payment (৳)",
            modifier = Modifier.weight(1f), keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        )
    }
}

@Composable
internal fun PayableBalanceText(loanBalance: Double) {
    Text(
        "Payable Balance (বাকি): ${NumberFormatUtil.formatCurrency(loanBalance)}",
        color = MaterialTheme.colorScheme.primary,
        fontWeight = FontWeight.Bold,
    )
}

@Composable
internal fun GuarantorNameField(guarantor1Name: MutableState<String>) {
    SectionHeader("Guarantor (জামিনদার)")
    AppTextField(guarantor1Name.value, remember { Guarantor1NameChanged(guarantor1Name) }, "Guarantor Name (জামিনদারের নাম)")
}

@Composable
internal fun GuarantorFatherSpouseField(guarantorFatherSpouse: MutableState<String>) {
    AppTextField(guarantorFatherSpouse.value, { guarantorFatherSpouse.value = it }, "Guarantor Father's / Husband's Name")
}

@Composable
internal fun GuarantorMobileAndRelationRow(guarantor1Mobile: MutableState<String>, mobile: MutableState<String>, guarantor1Relation: MutableState<String>) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm)) {
        AppTextField(
            guarantor1Mobile.value, { guarantor1Mobile.value = it }, "Guarantor Mobile",
            modifier = Modifier.weight(1f), keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
        )
        AppTextField(guarantor1Relation.value, { guarantor1Relation.value = it }, "Relation (সম্পর্ক)", modifier = Modifier.weight(1f))
    }
    // Shows only an inline warning, and does not block input, when the guarantor mobile equals the
    // customer's after trimming. " 01700 " and "01700" count as identical. A blank guarantor
    // mobile never triggers the warning.
    if (guarantor1Mobile.value.isNotBlank() && guarantor1Mobile.value.trim() == mobile.value.trim()) {
        Text("Guarantor mobile cannot be identical to customer mobile", color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
    }
}

@Composable
internal fun ContractNotesField(contractNotes: MutableState<String>) {
    AppTextField(contractNotes.value, { contractNotes.value = it }, "Notes / Token (মন্তব্য)")
}

@Composable
internal fun AvailableSlotsBanner(availableSlots: Int) {
    // Zero or a negative count switches the banner to the error colors and the purchase prompt.
    // Any positive count shows the number.
    val ok = availableSlots > 0
    Surface(
        modifier = Modifier.fillMaxWidth(),
        color = if (ok) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.errorContainer,
        shape = MaterialTheme.shapes.medium,
    ) {
        Text(
            if (ok) "Available Slots: $availableSlots" else "No available slots! Please purchase slots first.",
            modifier = Modifier.padding(AppSpacing.md),
            fontWeight = FontWeight.SemiBold,
        )
    }
}

/**
 * Small-type text line shared by the review cards.
 */
@Composable
private fun ReviewLine(text: String) = Text(text, style = MaterialTheme.typography.bodySmall)

@Composable
internal fun ClientReviewCard(
    currentStep: MutableIntState,
    customerPhotoBitmap: MutableState<Bitmap?>,
    fullResidentialAddress: String,
    fullName: MutableState<String>,
    fatherSpouseName: MutableState<String>,
    mobile: MutableState<String>,
    altMobile: MutableState<String>,
    nid: MutableState<String>,
) {
    // Edit sets the shared step to 1, so the form returns to the client page.
    ReviewSectionCard("1. Client", onEdit = { currentStep.intValue = 1 }) {
        Row(horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm)) {
            // The photo appears only when a bitmap is present. Otherwise the text column starts at
            // the left edge.
            customerPhotoBitmap.value?.let { Image(it.asImageBitmap(), "Customer photo", Modifier.size(56.dp)) }
            Column {
                Text(fullName.value, fontWeight = FontWeight.SemiBold)
                ReviewLine("Father/Husband: ${fatherSpouseName.value}")
                // The alternate mobile is appended after " / " only when it is non-blank. For
                // example, "01711 / 01822", or just "01711".
                ReviewLine("Mobile: ${mobile.value}${if (altMobile.value.isNotBlank()) " / ${altMobile.value}" else ""}")
                ReviewLine("NID: ${nid.value}")
                ReviewLine("Address: $fullResidentialAddress")
            }
        }
    }
}

@Composable
internal fun EmploymentReviewCard(
    currentStep: MutableIntState,
    profession: MutableState<String>,
    monthlyIncomeStr: MutableState<String>,
    institutionName: MutableState<String>,
    workDesignation: MutableState<String>,
    bankName: MutableState<String>,
    chequeNo: MutableState<String>,
    familyContactName: MutableState<String>,
    familyContactRelation: MutableState<String>,
    familyContactMobile: MutableState<String>,
) {
    // Edit sets the step to 2. Every line is shown even when fields are empty, so gaps appear as
    // blanks around the separators.
    ReviewSectionCard("2. Employment & Family", onEdit = { currentStep.intValue = 2 }) {
        ReviewLine("Profession: ${profession.value} • Income: ${monthlyIncomeStr.value}")
        ReviewLine("Institution: ${institutionName.value} • ${workDesignation.value}")
        ReviewLine("Bank: ${bankName.value} • Cheque: ${chequeNo.value}")
        ReviewLine("Family Contact: ${familyContactName.value} (${familyContactRelation.value}) ${familyContactMobile.value}")
    }
}

@Composable
internal fun HandsetReviewCard(
    brand: MutableState<String>,
    customBrand: MutableState<String>,
    currentStep: MutableIntState,
    model: MutableState<String>,
    storage: MutableState<String>,
    color: MutableState<String>,
    imei1: MutableState<String>,
    imei2: MutableState<String>,
    condition: MutableState<String>,
    selectedAccessories: MutableState<Set<String>>,
) {
    ReviewSectionCard("3. Handset", onEdit = { currentStep.intValue = 3 }) {
        // The stored brand "Other" is replaced by the custom brand text. For example, brand
        // "Other" with custom brand "Acme" displays "Acme".
        val finalBrand = if (brand.value == "Other") customBrand.value else brand.value
        Text("$finalBrand ${model.value} ${storage.value} ${color.value}", fontWeight = FontWeight.SemiBold)
        ReviewLine("IMEI 1: ${imei1.value}${if (imei2.value.isNotBlank()) " • IMEI 2: ${imei2.value}" else ""}")
        ReviewLine("Condition: ${condition.value}")
        // The accessories line is omitted when nothing is selected. Otherwise the items are
        // comma-joined in set order.
        if (selectedAccessories.value.isNotEmpty()) ReviewLine("Accessories: ${selectedAccessories.value.joinToString()}")
    }
}

@Composable
internal fun GuarantorReviewCard(
    currentStep: MutableIntState,
    guarantor1Name: MutableState<String>,
    guarantor1Relation: MutableState<String>,
    guarantor1Mobile: MutableState<String>,
    guarantorFatherSpouse: MutableState<String>,
    guarantorSignatureBitmap: MutableState<Bitmap?>,
    guarantorSignatureBytes: MutableState<ByteArray?>,
) {
    // Edit sets the step to 5, so the form returns to the guarantor page.
    ReviewSectionCard("5. Guarantor", onEdit = { currentStep.intValue = 5 }) {
        ReviewLine("${guarantor1Name.value} (${guarantor1Relation.value}) ${guarantor1Mobile.value}")
        ReviewLine("Father/Husband: ${guarantorFatherSpouse.value}")
        // The guarantor counts as signed if either a signature bitmap or signature bytes are
        // present, so a signature restored only as bytes still reads as signed.
        val signed = guarantorSignatureBitmap.value != null || guarantorSignatureBytes.value != null
        ReviewLine(if (signed) "Signature: signed" else "Signature: not signed")
    }
}

@Composable
internal fun ContractLanguageChips(contractLanguage: MutableState<String>) {
    Text("Contract Language (চুক্তির ভাষা)", style = MaterialTheme.typography.labelMedium)
    Row(horizontalArrangement = Arrangement.spacedBy(AppSpacing.xs)) {
        // Languages are stored as the codes "bn" and "en". Any other stored value leaves both
        // chips unselected until one is tapped.
        FilterChip(contractLanguage.value == "bn", remember { SetBanglaContractLanguage(contractLanguage) }, { Text("বাংলা (BN)") })
        FilterChip(contractLanguage.value == "en", remember { SetEnglishContractLanguage(contractLanguage) }, { Text("English (EN)") })
    }
}
