/*
 * Builds a printable two-page A4 hire-purchase application and contract as one HTML string from
 * optional shop, customer and device records. The single public method first turns every field
 * into display text, putting dotted fill-in lines in place of values that are missing or that a
 * blank form leaves out. It then interpolates all of that text into one raw-string template with
 * embedded CSS. Every money amount goes through one shared formatter, so all amounts use the same
 * grouping and truncation. No state changes between calls, because the only shared data are the
 * two read-only default term lists, so calls can be made in any order.
 */
package com.jalvemex.staff.util

import com.jalvemex.staff.model.Customer
import com.jalvemex.staff.model.Device
import com.jalvemex.staff.model.Shop
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Stateless singleton. The two public term lists hold eleven numbered clauses each, one list in
 * Bengali and one in English. The generator falls back to them when the caller passes no custom
 * terms.
 */
object ContractHtmlGenerator {

    // ── Default Bengali FINANCING Contract Terms ─────────────────────────────
    val CONTRACT_TERMS_DEFAULT_BN: List<String> = listOf(
        "১. পণ্য সামগ্রী ভাড়া গ্রহণকারী/কারিণীর নিকট থেকে উক্ত পণ্য সামগ্রীর ভাড়ার সমুদয় টাকা প্রতি মাসে মাসিক ভাড়ার মাধ্যমে গ্রহণ করা হবে। সমুদয় টাকা পরিশোধ হবার পূর্বে উক্ত পণ্য সামগ্রী কোন ভাবেই বিক্রয় করতে এবং অন্যের নিকট হস্তান্তর করতে পারবে না।",
        "২. সমুদয় টাকা পরিশোধ হবার পূর্বে যদি উক্ত পণ্য সামগ্রী নষ্ট হয় তাহলে কোম্পানীর সার্ভিস সেন্টার হতে নিজ দায়িত্বে মেরামত করতে হবে। কোন কারণে যদি ওয়ারেন্টি বাতিল হয়ে যায় তাহলে সেলফ পয়েন্ট কর্তৃপক্ষ দায়ী থাকবে না এবং তার পরেও তাকে সমুদয় টাকা সেলফ পয়েন্ট কর্তৃক ধার্যকৃত নির্দিষ্ট দিনে নির্দিষ্ট সময়ের মধ্যে জমা দিতে হবে।",
        "৩. জমা দিতে ব্যর্থ হলে উক্ত ভাড়ার টাকার উপর ১০% হারে জরিমানা প্রদান করতে হবে। এক বারের অধিক বাকী পড়লে (এক বার পর্যন্ত জরিমানা প্রদান করা যাবে) তাকে প্রদান করা পণ্য সামগ্রী সেলফ পয়েন্ট কর্তৃপক্ষকে ফেরত প্রদান করতে হবে এবং সেইদিন পর্যন্ত তার প্রদানকৃত অগ্রীম জমার টাকা ও প্রদানকৃত ভাড়ার টাকা তাকে কোনভাবেই ফেরত দেওয়া হবে না।",
        "৪. এতে গ্রহীতা এবং তার ওয়ারিশগণের কোন ওজর আপত্তি আইনগত গ্রহণযোগ্য হবে না।",
        "৫. এছাড়া সেলফ পয়েন্টের প্রোপ্রাইটর/ম্যানেজার এই ভাড়া চুক্তির যে কোন নিয়ম পরিবর্তন সংশোধন এবং সংযোজন করার ক্ষমতা সংরক্ষণ করে।",
        "৬. ভাড়া গ্রহণকারী গ্রাহক কিস্তি পরিশোধে ব্যর্থ হলে অথবা ডিভাইস অসদুপায়ে ব্যবহারের চেষ্টা করলে ডিজিটাল নিরাপত্তা লক কার্যকর হবে।",
        "৭. পণ্য সম্পূর্ণ পরিশোধের পূর্বে গ্রাহক ডিভাইসের মালিকানা দাবি করতে পারবেন না এবং ডিভাইসের নিরাপত্তা লক বা ট্র্যাকিং পরিবর্তনে আইনগত ব্যবস্থা গ্রহণ করা হবে।",
        "৮. পণ্য ফেরতের ক্ষেত্রে ব্যবহৃত সময়ের ভাড়া এবং সম্ভাব্য ক্ষয়ক্ষতির মূল্য গ্রাহককে বহন করতে হবে।",
        "৯. জামিনদার গ্রাহকের পক্ষে যৌথ ও পৃথকভাবে সমুদয় কিস্তি ও বকেয়া অর্থ পরিশোধে আইনত দায়বদ্ধ থাকবেন।",
        "১০. সমুদয় পাওনা পরিশোধ সাপেক্ষে গ্রাহককে চূড়ান্ত মালিকানা ও নো-অবজেকশন সনদ প্রদান করা হবে।",
        "১১. চুক্তি স্বাক্ষরের তারিখ হতে ১২ মাসের মধ্যে সম্পূর্ণ মূল্য পরিশোধ করতে ব্যর্থ হলে এককালীন অতিরিক্ত ৫,০০০ টাকা জরিমানা অবশিষ্ট বকেয়ার সাথে যুক্ত হবে। নির্ধারিত সময়ের মধ্যে সম্পূর্ণ পরিশোধ সম্পন্ন হলে এই চার্জ প্রযোজ্য হবে না।"
    )

    // ── Default English Contract Terms ───────────────────────────────────────
    val CONTRACT_TERMS_DEFAULT_EN: List<String> = listOf(
        "1. The full hire purchase price of the merchandise shall be paid in monthly installments as scheduled. The merchandise shall not be sold, transferred, or pledged to any third party before full payment is cleared.",
        "2. If the merchandise becomes damaged or defective before full payment, the hirer shall repair it at an authorized service center at their own expense. Warranty invalidation shall not exempt the hirer from installment obligations.",
        "3. Failure to pay monthly installments on the due date shall incur late fee penalties. Repeated defaults may result in repossession of the merchandise and forfeiture of advance down payment without refund.",
        "4. Neither the hirer nor their legal heirs shall have any lawful objection or claim against repossession actions following contract default.",
        "5. The shop management reserves full legal rights to inspect the merchandise and adjust standard administrative policies governing this agreement.",
        "6. In the event of default or unauthorized tampering, digital security lock protection will be automatically activated on the device.",
        "7. Legal ownership remains with the shop until the full contract value and any applicable fees are settled in full.",
        "8. In case of voluntary return, rental charges for elapsed tenure and any physical depreciation shall be borne by the hirer.",
        "9. The designated guarantor is jointly and severally liable for all unpaid installments and legal charges incurred.",
        "10. Upon complete clearance of all dues, final unconditional ownership and digital release shall be granted to the customer.",
        "11. If the full contract amount is not paid within 12 months from the contract date, a one-time surcharge of 5,000 Tk will be added to the outstanding balance. This charge is not applicable if the customer completes payment on time."
    )

    /**
     * Drops the fractional part with toLong, which truncates toward zero rather than rounding, and
     * then groups thousands with commas under the US locale, so the output does not depend on the
     * device locale. For example, 12345.9 becomes "12,345" and 83.33 becomes "83".
     */
    private fun formatTaka(value: Double): String =
        NumberFormat.getNumberInstance(Locale.US).format(value.toLong())

    /**
     * Produces a run of periods that is printed as a fill-in line; the length only sets how wide
     * the blank looks on paper.
     */
    private fun dot(len: Int = 24) = ".".repeat(len)
    /**
     * Returns dots whenever a blank form is requested, even if a real value exists, and also for
     * null or whitespace-only values; otherwise the value is returned unchanged.
     */
    private fun valOrDot(value: String?, isBlank: Boolean, len: Int = 20): String =
        if (isBlank || value.isNullOrBlank()) dot(len) else value

    /**
     * Every argument may be null, so each field is resolved on its own with its own fallback
     * before the template is assembled. With isBlank set, nearly all customer and device details
     * become dots or unticked boxes, while the shop header data is still filled in. A non-null
     * customTerms replaces the default terms for the chosen language.
     */
    fun generateContractHtml(
        shop: Shop?,
        customer: Customer?,
        device: Device?,
        language: String = "bn",
        isBlank: Boolean = false,
        customTerms: List<String>? = null
    ): String {
        // Matches case-insensitively, so "EN" selects English, and any other value falls back to
        // Bengali. The language code only drives the html lang attribute, the title, the default
        // terms and the placeholder captions; every other label stays in Bengali.
        val langCode   = if (language.lowercase() == "en") "en" else "bn"
        // A null shop, a null name and a blank name all fall back to the fixed Bengali shop name.
        val shopName   = shop?.name?.ifBlank { null } ?: "সেলফ পয়েন্ট"
        // addressLine wins over address whenever it is non-null, so an addressLine of only spaces
        // is chosen, then filtered out, and address is never used. The remaining parts are joined
        // with commas: line "Road 5", thana "Sadar" and no district give "Road 5, Sadar". If no
        // part survives, the fixed fallback address is used.
        val shopAddress = listOfNotNull(shop?.addressLine ?: shop?.address, shop?.addressThana, shop?.addressDistrict)
            .filter { it.isNotBlank() }.joinToString(", ").ifBlank { "বাড়ি-১, প্রধান সড়ক, নমুনাপুর" }
        // Blank entries are dropped before joining, so a missing secondary number leaves no
        // dangling " / ". A fixed fallback number is printed when both numbers are missing.
        val shopPhone  = listOfNotNull(shop?.phone, shop?.phoneSecondary).filter { it.isNotBlank() }.joinToString(" / ").ifBlank { "01700-000000" }
        // A logo URL that is missing or blank is treated as no logo; logoHtml checks it with
        // isBlank.
        val shopLogo   = shop?.logoUrl ?: ""

        // Falls back from the customer's number to the device's number and then to 1. Any
        // non-positive result also prints as "1", so 0 or -3 both show "1". A blank form gets a
        // dotted line instead.
        val memberNo   = if (isBlank) "................" else (customer?.memberNo ?: device?.memberNo ?: 1).let { if (it > 0) "$it" else "1" }
        // Uses the device's default locale and time zone at the moment of rendering; this value
        // serves only as the fallback form date.
        val today      = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
        // A stored form date wins unless it is null or blank, in which case today's date is
        // printed.
        val formDate   = if (isBlank) "................" else (customer?.formDate?.ifBlank { null } ?: today)

        // Local shorthand that captures isBlank, so every field routed through it blanks out
        // together. The length argument sets how many dots replace a missing value.
        fun v(value: String?, len: Int = 20) = valOrDot(value, isBlank, len)

        // PAGE 1 fields
        val custName     = v(customer?.name, 28)
        // The dot lengths on these lines differ so that each blank fits its label and column; they
        // have no effect when a value is present.
        val fatherSpouse = v(customer?.fatherSpouseName, 26)
        val custPhone    = v(customer?.phone, 20)
        // The separator is built into the value so the template can place it straight after the
        // phone number, giving "A / B". When there is no alternate number, or the form is blank,
        // this part is simply left out rather than replaced by dots.
        val custAltMobile  = if (isBlank) "" else customer?.altMobile?.takeIf { it.isNotBlank() }?.let { " / $it" } ?: ""
        val nid          = v(customer?.nid, 22)
        val serviceNo    = v(customer?.idServiceNo, 16)
        val designation  = v(customer?.designation, 20)

        // Present address
        val presVillage  = v(customer?.presentVillage, 20)
        val presPO       = v(customer?.presentPostOffice, 20)
        val presThana    = v(customer?.presentThana, 18)
        val presDistrict = v(customer?.presentDistrict, 18)
        // Permanent address (same as present if checkbox ticked)
        val permVillage  = v(if (customer?.samePermanentAddress == true) customer?.presentVillage else customer?.permanentVillage, 20)
        // When samePermanentAddress is true, each permanent part copies the matching present part;
        // false or null reads the permanent fields. Either way the chosen value still passes
        // through v, so a missing part prints dots.
        val permPO       = v(if (customer?.samePermanentAddress == true) customer?.presentPostOffice else customer?.permanentPostOffice, 20)
        val permThana    = v(if (customer?.samePermanentAddress == true) customer?.presentThana else customer?.permanentThana, 18)
        val permDistrict = v(if (customer?.samePermanentAddress == true) customer?.presentDistrict else customer?.permanentDistrict, 18)

        // Job / Institution
        val jobInstName  = v(customer?.institutionName, 26)
        val jobInstType  = v(customer?.institutionType, 20)
        val jobInstAddr  = v(customer?.institutionAddress, 26)
        val jobDesig     = v(customer?.designation, 20)
        val bankName     = v(customer?.bankName, 22)
        // The branch cell under the bank name is filled from institutionBranch.
        val bankBranch   = v(customer?.institutionBranch, 18)
        val chequeNo     = v(customer?.chequeNo, 20)
        // A non-blank profession wins, and a blank profession falls through to occupation. A null
        // profession ends the safe-call chain, so occupation is never read and the cell prints
        // dots. Inside ifBlank, customer is already known to be non-null, so occupation is read
        // without a safe call.
        val occupation   = v(customer?.profession?.ifBlank { customer.occupation }, 20)
        // Zero or negative income counts as missing; for example, 25000.0 prints "25,000 ৳".
        val income       = if (isBlank || customer == null || customer.monthlyIncome <= 0) dot(14) else "${formatTaka(customer.monthlyIncome)} ৳"

        // Emergency contact
        val emgName      = v(customer?.familyContactName, 24)
        val emgRel       = v(customer?.familyContactRelation, 16)
        val emgMobile    = v(customer?.familyContactMobile, 18)

        // Guarantor
        val guarName     = v(customer?.guarantorName, 26)
        val guarFatherSp = v(customer?.guarantorFatherSpouse, 24)
        val guarAddress  = v(customer?.guarantorAddress, 20)
        val guarProf     = v(customer?.guarantorProfession, 18)
        val guarInst     = v(customer?.guarantorInstitution, 22)
        val guarDesig    = v(customer?.guarantorDesignation, 18)
        // Uses the same fallback shape as occupation: guarantorIdCardNo if non-blank, guarantorNid
        // if guarantorIdCardNo is blank, and dots if it is null.
        val guarNid      = v(customer?.guarantorIdCardNo?.ifBlank { customer.guarantorNid }, 20)
        val guarPhone    = v(customer?.guarantorPhone, 20)
        val guarRelation = v(customer?.guarantorRelation, 18)

        // Device / Sanction
        val brandName    = v(device?.brand, 18)
        // Brand and model fill separate cells in the sanction table, while productName below joins
        // them for the prose paragraphs.
        val modelNo      = v(device?.model, 18)
        // Dots appear only when both brand and model are null or blank. Otherwise the two are
        // joined with a space and trimmed, so brand "A" with a model of spaces prints "A".
        val productName  = if (isBlank || device == null || (device.brand.isNullOrBlank() && device.model.isNullOrBlank())) dot(22) else "${device.brand} ${device.model}".trim()
        // A non-positive cash price is treated as not set.
        val cashPrice    = if (isBlank || device == null || device.cashPrice <= 0) dot(14) else "${formatTaka(device.cashPrice)} ৳"
        // This one total is printed four times: in the application letter, the guarantor pledge,
        // the sanction table and the acknowledgment.
        val totalAmount  = if (isBlank || device == null || device.totalAmount <= 0) dot(14) else "${formatTaka(device.totalAmount)} ৳"
        // Unlike the prices above, there is no positivity check, so a zero down payment prints "0
        // ৳" instead of dots.
        val dpAmount     = if (isBlank || device == null) dot(14) else "${formatTaka(device.downPayment)} ৳"
        // Prefer the payable balance when it is positive, otherwise the remaining amount
        val payable      = if (isBlank || device == null) dot(14) else {
            // takeIf rejects zero and negative balances as well as null, so a payableBalance of
            // 0.0 with a remainingAmount of 8000.0 prints "8,000 ৳".
            val pv = device.payableBalance?.takeIf { it > 0.0 } ?: device.remainingAmount
            "${formatTaka(pv)} ৳"
        }
        // Only the number is produced; the template appends the word for months after it.
        val tenure       = if (isBlank || device == null || device.tenureMonths <= 0) dot(8) else "${device.tenureMonths}"
        // The same installment text appears in the guarantor pledge on page one and in the
        // sanction table on page two.
        val monthlyEmi   = if (isBlank || device == null || device.monthlyInstallment <= 0) dot(14) else "${formatTaka(device.monthlyInstallment)} ৳"
        val imei1        = v(device?.imei1, 22)
        // Uses the second IMEI when it is non-blank and the device id when imei2 is blank. A null
        // imei2 skips that fallback and prints dots.
        val imei2        = v(device?.imei2?.ifBlank { device.id }, 20)
        // Printed as stored, with no date parsing or reformatting.
        val nextDue      = v(device?.nextDueDate, 16)
        // Tries three sources in turn: the device's payment place, then the shop's default place
        // (null is read as empty), then the composed shop address. Because the chain starts with a
        // safe call, a null paymentPlace prints dots instead of reaching either fallback.
        val loanPlace    = v(device?.paymentPlace?.ifBlank { shop?.defaultPaymentPlace.orEmpty() }?.ifBlank { shopAddress }, 26)
        // A blank form prints dots and a missing device prints a fixed "10%". Otherwise the rate
        // is truncated to a whole number, so 2.5 shows "2%".
        val lateFeePct   = if (isBlank || device == null) { if (isBlank) dot(8) else "10%" } else "${device.lateFeeRate.toInt()}%"
        // Treats lateFeeRate as a percentage of one monthly installment; for example, 3000 at a
        // rate of 10 gives 3000 × 0.10 = "300 ৳".
        val lateFeeAmt   = if (isBlank || device == null || device.monthlyInstallment <= 0) dot(10) else "${formatTaka(device.monthlyInstallment * (device.lateFeeRate / 100.0))} ৳"
        // Approximates a daily charge as one thirtieth of the installment; for example, 2500 / 30
        // = 83.33, which prints as "83 ৳" after truncation.
        val dailyInstallment   = if (isBlank || device == null || device.monthlyInstallment <= 0) dot(10) else "${formatTaka(device.monthlyInstallment / 30.0)} ৳"

        // Terms
        val terms = customTerms ?: if (langCode == "en") CONTRACT_TERMS_DEFAULT_EN else CONTRACT_TERMS_DEFAULT_BN

        // Attachment checkboxes are ticked unless a blank form is printed
        val checkNid      = if (isBlank) "[ ]" else "[✓]"
        // The print order differs from the declaration order here: the template lists the
        // guarantor box second and the gas-bill box third.
        val checkGasBill = if (isBlank) "[ ]" else "[✓]"
        val checkGuarantorNid  = if (isBlank) "[ ]" else "[✓]"
        val checkCheque   = if (isBlank) "[ ]" else "[✓]"

        // Approval signature labels
        val sigSettings = shop?.approvalSignatures ?: mapOf(
            "deliveryStaff" to true, "fieldInvestigator" to true, "branchManager" to true, "finalApprover" to true
        )
        // The order of the adds below is the left-to-right order of the signature boxes on page
        // two.
        val sigLabels = mutableListOf<String>()
        // The != false test makes a missing key count as enabled, so only an explicit false hides
        // a box. The same rule applies to the delivery, investigator, branch manager and final
        // approver labels.
        if (sigSettings["deliveryStaff"] != false) sigLabels.add("পণ্য ডেলিভারির স্বাক্ষর")
        if (sigSettings["fieldInvestigator"] != false) sigLabels.add("তদন্তকারীর স্বাক্ষর")
        if (sigSettings["branchManager"] != false) sigLabels.add("ব্রাঞ্চ ম্যানেজারের স্বাক্ষর")
        // The area manager box is opt-in: it appears only when its key is explicitly true, so the
        // default map never shows it.
        if (sigSettings["areaManager"] == true) sigLabels.add("এরিয়া ম্যানেজারের স্বাক্ষর")
        // The approval box needs both finalApprover and approvedBy to be something other than
        // false; either key set to false hides it. At most five boxes result, and each sig-box is
        // 18 percent wide, so all five fit in one row.
        if (sigSettings["finalApprover"] != false && sigSettings["approvedBy"] != false) sigLabels.add("অনুমোদন স্বাক্ষর")

        // The title follows the language choice, but the Bengali section labels in the template do
        // not.
        val titleText = if (langCode == "en") "HIRE-PURCHASE APPLICATION FORM" else "পণ্য সামগ্রী ভাড়া গ্রহণের আবেদন পত্র"
        // Starts with an HTML bullet entity so it reads as a suffix after the phone numbers in the
        // header. Without a license number it adds nothing.
        val tradeLicense = if (shop?.tradeLicenseNo?.isNotBlank() == true) "&bull; ট্রেড লাইসেন্স: ${shop?.tradeLicenseNo}" else ""
        // Defaults to 12 months when the device or its value is missing. The template pairs this
        // with a surcharge amount that defaults to 5000 in the same way.
        val surchargeMonths = device?.surchargeMonths ?: 12

        // The onerror handler uses parentElement.outerHTML to replace the whole bordered wrapper
        // with the same dashed placeholder shown when no logo is set, so a broken link still
        // leaves a box of the same size. The inner quotes are escaped twice: once for Kotlin, and
        // once so the JavaScript string inside the HTML attribute stays intact.
        val logoHtml = if (shopLogo.isBlank()) {
            "<div style=\"width: 34mm; height: 26mm; border: 1px dashed #475569; display: flex; flex-direction: column; align-items: center; justify-content: center; font-size: 10px; color: #64748B;\"><span style=\"font-weight: bold; font-size: 14px;\">LOGO</span><span>${if (langCode == "en") "Shop Logo" else "লোগো"}</span></div>"
        } else {
            "<div style=\"max-height: 28mm; max-width: 36mm; border: 1px solid #CBD5E1; padding: 2px; display: inline-block;\"><img src=\"$shopLogo\" style=\"max-height: 26mm; max-width: 34mm; display: block; object-fit: contain;\" alt=\"Shop Logo\" onerror=\"console.warn('Failed to load shop logo:', this.src); this.parentElement.outerHTML='<div style=\\'width: 34mm; height: 26mm; border: 1px dashed #475569; display: flex; flex-direction: column; align-items: center; justify-content: center; font-size: 10px; color: #64748B;\\'><span style=\\'font-weight: bold; font-size: 14px;\\'>LOGO</span><span>${if (langCode == "en") "Shop Logo" else "লোগো"}</span></div>';\" /></div>"
        }

        // onerror falls back to an "AL" square placeholder when the photo fails to load
        val photoHtml = if (isBlank || customer == null || customer.photoUrl.isNullOrBlank()) {
            "<div style=\"width: 35mm; height: 40mm; border: 1px dashed #475569; display: flex; flex-direction: column; align-items: center; justify-content: center; font-size: 10px; color: #64748B;\"><span style=\"font-weight: bold; font-size: 16px;\">AL</span><span>${if (langCode == "en") "Photo (35x40mm)" else "ছবি (35x40mm)"}</span></div>"
        } else {
            "<img src=\"${customer.photoUrl}\" style=\"width: 35mm; height: 40mm; object-fit: cover; display: block;\" alt=\"Customer Photo\" onerror=\"console.warn('Failed to load customer photo:', this.src); this.outerHTML='<div style=\\'width: 35mm; height: 40mm; border: 1px dashed #475569; display: flex; flex-direction: column; align-items: center; justify-content: center; font-size: 10px; color: #64748B;\\'><span style=\\'font-weight: bold; font-size: 16px;\\'>AL</span><span>${if (langCode == "en") "Photo (35x40mm)" else "ছবি (35x40mm)"}</span></div>';\" />"
        }

        val signatureHtml = if (isBlank || customer == null || customer.signatureUrl.isNullOrBlank()) {
            "<span style=\"display: inline-block; width: 140px; border-bottom: 1px dotted #000;\"></span>"
        } else {
            "<img src=\"${customer.signatureUrl}\" style=\"height: 28px; max-width: 140px; display: inline-block; vertical-align: middle;\" alt=\"Signature\" />"
        }

        // Built the same way as the applicant signature, but printed only once, in the guarantor
        // pledge section on page one.
        val guarantorSignatureHtml = if (isBlank || customer == null || customer.guarantorSignatureUrl.isNullOrBlank()) {
            "<span style=\"display: inline-block; width: 140px; border-bottom: 1px dotted #000;\"></span>"
        } else {
            "<img src=\"${customer.guarantorSignatureUrl}\" style=\"height: 28px; max-width: 140px; display: inline-block; vertical-align: middle;\" alt=\"Guarantor Signature\" />"
        }

        // Joined with no separator because the sig-row flex container already spaces the boxes
        // apart.
        val sigHtml = sigLabels.joinToString("") { "<div class=\"sig-box\">$it</div>" }

        // Captured apart from the form date so that the page-two footer shows, to the minute, when
        // this copy was rendered.
        val printTimeStr = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date())

        // Page one holds the header, the application letter, the addresses, the workplace details
        // and the guarantor pledge. Page two holds the office sanction table, the terms grid, the
        // approval signatures, the acknowledgment, the witnesses and the attachment list. Each
        // page div has a fixed 280mm height and forces a page break after it, while the last-child
        // rule stops a trailing blank page. Terms are wrapped one per div into a two-column grid,
        // so an empty custom list gives an empty grid. trimIndent strips the common leading
        // whitespace of the raw string.
        return """
<!DOCTYPE html>
<html lang="${langCode}">
<head>
  <meta charset="utf-8">
  <title>JalveMex Contract #${memberNo}</title>
  <style>
    @import url('https://fonts.googleapis.com/css2?family=Noto+Sans+Bengali:wght@400;600;700&display=swap');
    @page {
      size: A4 portrait;
      margin: 8mm 10mm;
    }
    * {
      box-sizing: border-box;
      -webkit-print-color-adjust: exact !important;
      print-color-adjust: exact !important;
    }
    body {
      margin: 0;
      padding: 0;
      background: #FFFFFF;
      color: #000000;
      font-family: 'Noto Sans Bengali', 'SolaimanLipi', Arial, sans-serif;
      font-size: 11px;
      line-height: 1.35;
    }
    .contract-page {
      width: 190mm;
      height: 280mm;
      max-height: 280mm;
      margin: 0 auto;
      padding: 6mm 8mm;
      border: 1.5px solid #000000;
      position: relative;
      background: #FFFFFF;
      page-break-after: always;
      display: flex;
      flex-direction: column;
      justify-content: space-between;
    }
    .contract-page:last-child {
      page-break-after: avoid;
    }
    .header-table {
      width: 100%;
      border-collapse: collapse;
      margin-bottom: 4px;
    }
    .header-table td {
      vertical-align: middle;
      padding: 0;
    }
    .shop-title-bn {
      font-size: 22px;
      font-weight: 700;
      text-align: center;
      margin: 0;
      letter-spacing: 0.5px;
    }
    .shop-title-en {
      font-size: 14px;
      font-weight: 700;
      text-align: center;
      margin: 0;
      letter-spacing: 1px;
    }
    .shop-meta {
      font-size: 10.5px;
      text-align: center;
      margin: 2px 0 0 0;
    }
    .title-banner {
      border: 1px solid #000000;
      text-align: center;
      padding: 3px 0;
      font-size: 13px;
      font-weight: 700;
      margin: 4px 0;
      background: #FAFAFA;
      letter-spacing: 0.3px;
    }
    .section-banner {
      border: 1px solid #000000;
      padding: 2px 6px;
      font-size: 11px;
      font-weight: 700;
      margin: 4px 0 3px 0;
      background: #F1F5F9;
      display: inline-block;
      width: 100%;
      box-sizing: border-box;
    }
    .data-row {
      display: flex;
      justify-content: space-between;
      margin-bottom: 3px;
      font-size: 10.5px;
    }
    .data-cell {
      flex: 1;
      padding-right: 4px;
    }
    .prose-block {
      text-align: justify;
      font-size: 10.5px;
      line-height: 1.45;
      margin: 4px 0;
    }
    .bordered-table {
      width: 100%;
      border-collapse: collapse;
      font-size: 10px;
      margin: 4px 0;
    }
    .bordered-table th, .bordered-table td {
      border: 1px solid #000000;
      padding: 3px 5px;
      text-align: left;
    }
    .terms-grid {
      display: grid;
      grid-template-columns: 1fr 1fr;
      gap: 6px;
      font-size: 9.5px;
      line-height: 1.35;
      margin: 4px 0;
      text-align: justify;
    }
    .sig-row {
      display: flex;
      justify-content: space-between;
      align-items: flex-end;
      margin-top: 8px;
      font-size: 10px;
    }
    .sig-box {
      text-align: center;
      width: 18%;
      border-top: 1px dotted #000000;
      padding-top: 3px;
      font-size: 9.5px;
    }
    .comment-box {
      border: 1px solid #000000;
      height: 16mm;
      padding: 3px 6px;
      font-size: 10px;
      margin: 4px 0;
    }
    .page-footer {
      display: flex;
      justify-content: space-between;
      font-size: 9px;
      color: #334155;
      border-top: 0.5px solid #CBD5E1;
      padding-top: 2px;
      margin-top: 2px;
    }
  </style>
</head>
<body>

  <!-- ================= PAGE 1: APPLICATION & DETAILS ================= -->
  <div class="contract-page">
    <div>
      <table class="header-table">
        <tr>
          <td style="width: 38mm; text-align: left;">
            $logoHtml
          </td>
          <td style="text-align: center;">
            <div class="shop-title-bn">$shopName</div>
            <div class="shop-title-en">SELF POINT</div>
            <div class="shop-meta">$shopAddress</div>
            <div class="shop-meta">ফোন: $shopPhone $tradeLicense</div>
          </td>
          <td style="width: 36mm; text-align: right;">
            $photoHtml
          </td>
        </tr>
      </table>

      <div class="title-banner">
        $titleText
      </div>

      <div class="data-row" style="margin-top: 4px;">
        <div style="flex: 2;">
          <strong>বরাবর,</strong><br/>
          প্রোপ্রাইটর/ম্যানেজার, $shopName, $shopAddress
        </div>
        <div style="flex: 1; text-align: right;">
          <div><strong>সদস্য নং:</strong> $memberNo</div>
          <div><strong>তারিখ:</strong> $formDate</div>
        </div>
      </div>

      <div style="margin: 4px 0 2px 0; font-weight: bold; font-size: 11px;">
        বিষয় ঃ $shopName হইতে ভাড়ায় $productName গ্রহণের জন্য আবেদন।
      </div>

      <div class="prose-block">
        জনাব,<br/>
        আমি নিম্ন স্বাক্ষরকারী/কারিণী <strong>$custName</strong>, আমার পারিবারিক প্রয়োজনে $shopName হতে <strong>$totalAmount</strong> টাকা মূল্যের <strong>$productName</strong> ভাড়ায় গ্রহণ করতে ইচ্ছুক। আমি উক্ত পণ্য সামগ্রীর সমুদয় টাকা যথা সময়ে $shopName-এর নিয়মানুযায়ী প্রতি মাসে ভাড়ার মাধ্যমে পরিশোধ করতে বাধ্য থাকব। $shopName-এর নিয়মানুযায়ী প্রদানে ব্যর্থ হলে $shopName-এর প্রোপ্রাইটর/ম্যানেজার আমার উপর যে সিদ্ধান্ত গ্রহণ করবে আমি তাহা মেনে নিতে বাধ্য থাকব বলে অঙ্গীকার করছি।<br/>
        অতএব আমার পারিবারিক কার্যক্রম জোরদার এবং পারিবারিক প্রয়োজন মিটাবার লক্ষ্যে আমার অবস্থা বিবেচনা করে আমাকে উক্ত $productName ভাড়ায় প্রদান করতে আপনার মর্জি হয়। নিম্নে আমার বিস্তারিত তথ্যাদি প্রদান করলাম।
      </div>

      <div class="data-row" style="border-top: 1px dotted #000; padding-top: 3px; margin-top: 2px;">
        <div class="data-cell"><strong>স্বাক্ষর:</strong> $signatureHtml</div>
        <div class="data-cell" style="text-align: right;"><strong>পিতার/স্বামীর নাম:</strong> $fatherSpouse</div>
      </div>
      <div class="data-row">
        <div class="data-cell"><strong>পূর্ণনাম:</strong> $custName</div>
      </div>

      <div class="section-banner">বর্তমান ঠিকানা ঃ</div>
      <div class="data-row">
        <div class="data-cell">গ্রাম/ইউনিট: $presVillage</div>
        <div class="data-cell">ডাক/সেনানিবাস: $presPO</div>
        <div class="data-cell">থানা: $presThana</div>
      </div>
      <div class="data-row">
        <div class="data-cell">জেলা: $presDistrict</div>
        <div class="data-cell">NID/ID NO: $nid</div>
        <div class="data-cell">পদবী/সৈনিক নং: $serviceNo</div>
      </div>
      <div class="data-row">
        <div class="data-cell">মোবাইল নং: $custPhone$custAltMobile</div>
      </div>

      <div class="section-banner">স্থায়ী ঠিকানা ঃ</div>
      <div class="data-row">
        <div class="data-cell">গ্রাম: $permVillage</div>
        <div class="data-cell">ডাকঘর: $permPO</div>
        <div class="data-cell">থানা: $permThana</div>
        <div class="data-cell">জেলা: $permDistrict</div>
      </div>
      <div class="data-row">
        <div class="data-cell" style="flex: 2;">প্রতিষ্ঠানের নাম (ব্যবসায়ী/চাকুরীজীবীদের ক্ষেত্রে): $jobInstName</div>
        <div class="data-cell" style="flex: 1;">প্রতিষ্ঠানের ধরন: $jobInstType</div>
      </div>
      <div class="data-row">
        <div class="data-cell" style="flex: 2;">প্রতিষ্ঠানের ঠিকানা: $jobInstAddr</div>
        <div class="data-cell" style="flex: 1;">পদবী: $jobDesig</div>
      </div>
      <div class="data-row">
        <div class="data-cell">ব্যাংকের নাম (চেক জমার ক্ষেত্রে): $bankName</div>
        <div class="data-cell">শাখা: $bankBranch</div>
      </div>
      <div class="data-row">
        <div class="data-cell">চেক নং: $chequeNo</div>
        <div class="data-cell">আয়ের উৎস/পেশা: $occupation</div>
        <div class="data-cell">মাসিক আয়: $income</div>
      </div>
      <div class="data-row">
        <div class="data-cell">পারিবারিক সম্পর্কিত ব্যক্তি: $emgName</div>
        <div class="data-cell">সম্পর্ক: $emgRel</div>
        <div class="data-cell">মোবাইল নং: $emgMobile</div>
      </div>

      <div class="section-banner">জামিনদারের অঙ্গীকার</div>
      <div class="prose-block">
        দরখাস্তকারীর/কারিণীর উপরোক্ত তথ্যাদি সত্য। সে আমার পরিচিত ব্যক্তি। তার স্বভাব চরিত্র ভাল এবং অন্যের সাথে লেনদেনে সে বিশ্বস্ত। তাই আমি তাকে আপনার $shopName থেকে <strong>$totalAmount</strong> টাকা মূল্যের <strong>$productName</strong> ভাড়ায় প্রদান করার জন্য সুপারিশ করছি। সে $shopName হতে নেয়া পণ্যের ভাড়ার <strong>$monthlyEmi</strong> টাকা যথা সময়ে $shopName এর নিয়মানুযায়ী প্রদানে ব্যর্থ হলে আমি উক্ত টাকা আদায়ের ব্যবস্থা গ্রহণ করব। আদায়ে ব্যর্থ হলে আমি সমুদয় টাকা প্রদানে বাধ্য থাকব।
      </div>
      <div class="data-row">
        <div class="data-cell"><strong>স্বাক্ষর:</strong> $guarantorSignatureHtml</div>
        <div class="data-cell" style="text-align: right;"><strong>পিতার/স্বামীর নাম:</strong> $guarFatherSp</div>
      </div>
      <div class="data-row">
        <div class="data-cell"><strong>পূর্ণনাম:</strong> $guarName</div>
        <div class="data-cell" style="text-align: right;">(ঠিকানা) গ্রাম, থানা, জেলা: $guarAddress</div>
      </div>
      <div class="data-row">
        <div class="data-cell">পেশা: $guarProf</div>
        <div class="data-cell">প্রতিষ্ঠান: $guarInst</div>
        <div class="data-cell">পদবী: $guarDesig</div>
        <div class="data-cell">আইডি নং: $guarNid</div>
      </div>
      <div class="data-row">
        <div class="data-cell">মোবাইল নং: $guarPhone</div>
        <div class="data-cell" style="text-align: right;">পণ্য গ্রহণকারীর সাথে সম্পর্ক: $guarRelation</div>
      </div>
    </div>

    <div class="page-footer">
      <span>সদস্য নং: $memberNo</span>
      <span>$shopName &bull; Powered by JalveMex Financing Protection</span>
      <span style="font-weight: bold;">চলমান পাতা &rarr;</span>
    </div>
  </div>

  <!-- ================= PAGE 2: OFFICE SANCTION, TERMS & UNDERTAKING ================= -->
  <div class="contract-page">
    <div>
      <div style="display: flex; justify-content: space-between; align-items: center; margin-bottom: 2px;">
        <div style="border: 1px solid #000; padding: 2px 6px; font-weight: bold; font-size: 10px;">
          অফিস কর্তৃক পূরণীয় ঃ
        </div>
        <div style="font-weight: bold; font-size: 11px;">
          পৃষ্ঠা ২/২
        </div>
      </div>

      <div class="title-banner" style="margin-top: 2px;">
        মঞ্জুরী পত্র (Sanction Sheet)
      </div>

      <div class="prose-block" style="font-size: 10px; margin-bottom: 4px;">
        আবেদনকারী/আবেদনকারিণীর প্রাপ্ত আবেদন খানা এবং উপরোক্ত তথ্যাদি অবগত হয়ে এবং তার অবস্থা বিবেচনা করে এবং জামিনদারের জোর সুপারিশে আবেদনকারীকে নিম্নোক্ত শর্ত সাপেক্ষে নিম্নোক্ত পণ্য সামগ্রী ভাড়ায় প্রদান করা হল।
      </div>

      <table class="bordered-table">
        <tr>
          <td><strong>গ্রহণকৃত পণ্যের নাম:</strong> $brandName</td>
          <td><strong>মডেল নং:</strong> $modelNo</td>
          <td><strong>পণ্য সামগ্রীর নগদ মূল্য:</strong> $cashPrice</td>
        </tr>
        <tr>
          <td colspan="2"><strong>IMEI / SI NO:</strong> <span style="font-family: monospace; font-weight: bold;">$imei1</span></td>
          <td><strong>IME / লকার ID:</strong> <span style="font-family: monospace;">$imei2</span></td>
        </tr>
        <tr>
          <td><strong>ভাড়ায় সর্বমোট বিক্রয় মূল্য:</strong> $totalAmount</td>
          <td><strong>অগ্রিম জমা:</strong> $dpAmount</td>
          <td><strong>প্রদেয় টাকা (Payable):</strong> $payable</td>
        </tr>
        <tr>
          <td><strong>মোট মাস:</strong> $tenure মাস</td>
          <td colspan="2"><strong>মাসিক ভাড়ার হার (EMI):</strong> <strong>$monthlyEmi</strong></td>
        </tr>
        <tr>
          <td><strong>ভাড়ার টাকা প্রদানের নির্দিষ্ট দিন:</strong> $nextDue</td>
          <td colspan="2"><strong>টাকা জমার নির্দিষ্ট স্থান:</strong> $loanPlace</td>
        </tr>
        <tr>
          <td><strong>জরিমানার হার:</strong> $lateFeePct</td>
          <td><strong>জরিমানার টাকা:</strong> $lateFeeAmt</td>
          <td><strong>পণ্য ফেরৎ দিলে প্রতি দিনের ভাড়া:</strong> $dailyInstallment</td>
        </tr>
        <tr>
          <td colspan="3" style="font-size: 9.5px; line-height: 1.3;">
            <strong>নির্ধারিত মেয়াদ পার হলে:</strong> নির্ধারিত তারিখ হইতে ৩০ দিন অতিবাহিত হইলে মাস হিসাবে গণ্য হইয়া অতিরিক্ত ভাড়া পরিশোধ করিতে হইবে।
          </td>
        </tr>
        <tr>
          <td colspan="3" style="font-size: 9.5px; line-height: 1.3; background: #fafafa;">
            <strong>১২ মাস উত্তীর্ণে অতিরিক্ত জরিমানা:</strong> চুক্তি স্বাক্ষরের তারিখ হতে ${surchargeMonths} মাসের মধ্যে সম্পূর্ণ মূল্য পরিশোধ করতে ব্যর্থ হলে এককালীন অতিরিক্ত ${formatTaka(device?.surchargeAmount ?: 5000.0)} ৳ জরিমানা অবশিষ্ট বকেয়ার সাথে যুক্ত হইবে।
          </td>
        </tr>
      </table>

      <div class="section-banner" style="margin-top: 3px;">
        প্রদানের শর্তাবলী (Terms &amp; Conditions)
      </div>
      <div class="terms-grid">
        ${terms.joinToString("") { "<div>$it</div>" }}
      </div>

      <div class="section-banner" style="margin-top: 3px;">
        মঞ্জুরীকরণ স্বাক্ষর (Approval Signatures)
      </div>
      <div class="sig-row">
        $sigHtml
      </div>

      <div class="comment-box">
        <strong>মন্তব্য ঃ</strong>
      </div>

      <div class="section-banner" style="margin-top: 3px;">
        প্রাপ্তিস্বীকার পত্র ও অঙ্গীকার নামা
      </div>
      <div class="prose-block" style="font-size: 9.5px;">
        আমি আবেদনকারী/কারিণী <strong>$custName</strong>, $shopName এর নিয়মাবলী পাঠ করেছি এবং এই মর্মে অঙ্গীকার করছি যে, আমার দেওয়া অপর পৃষ্ঠায় বর্ণিত তথ্যাদি সত্য এবং আমি আরও অঙ্গীকার করছি যে, আমি কাহারও দ্বারা প্রভাবিত না হইয়া স্বেচ্ছায় এবং স্বজ্ঞানে $shopName হতে <strong>$totalAmount</strong> টাকা মূল্যের <strong>$productName</strong> ভাড়ায় গ্রহণ করলাম। উক্ত পণ্য সামগ্রীর সমুদয় টাকা উপরোল্লেখিত শর্তাবলী সাপেক্ষে প্রদানে বাধ্য থাকব। যদি উপরোল্লেখিত শর্তাবলী সাপেক্ষে সমুদয় টাকা প্রদানে ব্যর্থ হই তাহলে $shopName এর প্রোপ্রাইটর/ম্যানেজার আমার বিরুদ্ধে যে ব্যবস্থা গ্রহণ করবে তাতে আমার এবং আমার ওয়ারিশগণের কোন ওজর আপত্তি আইনগত গ্রহণযোগ্য হবে না। আর ভাড়ার সমুদয় টাকা পরিশোধ করার পূর্বে আমার মৃত্যু হলে অবশিষ্ট টাকা আমার ওয়ারিশগণ প্রদান করতে বাধ্য থাকবে।
      </div>

      <div class="data-row" style="margin-top: 2px;">
        <div class="data-cell"><strong>গ্রহীতার স্বাক্ষর:</strong> $signatureHtml</div>
        <div class="data-cell"><strong>পূর্ণনাম:</strong> $custName</div>
        <div class="data-cell"><strong>পিতা/স্বামী:</strong> $fatherSpouse</div>
      </div>
      <div class="data-row">
        <div class="data-cell" style="flex: 2;"><strong>ঠিকানা:</strong> $presVillage, $presThana, $presDistrict</div>
        <div class="data-cell" style="flex: 1; text-align: right;"><strong>সদস্য নং:</strong> $memberNo</div>
      </div>

      <table style="width: 100%; border-collapse: collapse; margin-top: 3px; font-size: 9.5px;">
        <tr>
          <td style="width: 58%; vertical-align: top; padding-right: 6px;">
            <div style="font-weight: bold; border-bottom: 1px solid #000; padding-bottom: 1px; margin-bottom: 2px;">
              স্বাক্ষীগণের স্বাক্ষর ঃ
            </div>
            <div>১। ${dot(30)}</div>
            <div>২। ${dot(30)}</div>
            <div>৩। ${dot(30)}</div>
          </td>
          <td style="width: 42%; vertical-align: top; border-left: 1px solid #000; padding-left: 6px;">
            <div style="font-weight: bold; border-bottom: 1px solid #000; padding-bottom: 1px; margin-bottom: 2px;">
              সংযুক্তি ঃ
            </div>
            <div>$checkNid ১. আবেদনকারীর NID / জন্ম সনদ</div>
            <div>$checkGuarantorNid ২. জামিনদারের NID কপি</div>
            <div>$checkGasBill ৩. বিদ্যুৎ / গ্যাস বিলের কপি</div>
            <div>$checkCheque ৪. ব্যাংক চেক পাতা / ছবি</div>
          </td>
        </tr>
      </table>
    </div>

    <div class="page-footer">
      <span>পৃষ্ঠা ২/২ &bull; সদস্য নং: $memberNo</span>
      <span>মুদ্রণ তারিখ: $printTimeStr</span>
      <span>$shopName &bull; Powered by JalveMex</span>
    </div>
  </div>

</body>
</html>
        """.trimIndent()
    }
}
