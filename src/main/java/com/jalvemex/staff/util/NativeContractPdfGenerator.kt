/*
 * Renders a two-page A4 hire-purchase application and sanction form as a PDF, filled from optional
 * shop, customer and device records or left as a blank form of dotted placeholders.
 * `generateContractPdf` opens a `PdfDocument` and passes page 1's canvas to `renderPage1`. It then
 * draws page 2 itself and writes the document to the given file. Both pages format the records
 * into display strings with the same rules, draw wrapped text through `drawStaticText`, and step a
 * running y offset down the page. The paints are shared inside each page and resized as drawing
 * goes on, so every temporary size or colour change is set back to 7.5pt black before the next
 * block.
 */
package com.jalvemex.staff.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.pdf.PdfDocument
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import com.jalvemex.staff.model.Customer
import com.jalvemex.staff.model.Device
import com.jalvemex.staff.model.Shop
import java.io.File
import java.io.FileOutputStream
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object NativeContractPdfGenerator {

    // Standard A4 dimensions in PDF pts (72dpi)
    const val PAGE_WIDTH = 595
    const val PAGE_HEIGHT = 842

    // Page border coordinates
    const val MARGIN_LEFT = 24f
    /**
     * The border rectangle spans x 24 to 571 and y 22 to 820 on the 595 × 842 page, which leaves a
     * 24pt margin at the sides and 22pt at the top and bottom.
     */
    const val MARGIN_RIGHT = 571f
    const val MARGIN_TOP = 22f
    const val MARGIN_BOTTOM = 820f

    /**
     * Equals `MARGIN_RIGHT` minus `MARGIN_LEFT` (571 − 24 = 547). Section headings subtract 20
     * from it to get their text width.
     */
    const val CONTENT_WIDTH = 547f

    /**
     * Eleven numbered Bengali terms, indexed in parallel with `TERMS_EN`. Page 2 picks this list
     * whenever the language is anything other than "en".
     */
    val TERMS_BN = listOf(
        "১. পণ্য সামগ্রী ভাড়া গ্রহণকারী/কারিণীর নিকট থেকে উক্ত পণ্য সামগ্রীর ভাড়ার সমুদয় টাকা প্রতি মাসে মাসিক ভাড়ার মাধ্যমে গ্রহণ করা হবে। সমুদয় টাকা পরিশোধ হবার পূর্বে উক্ত পণ্য সামগ্রী কোন ভাবেই বিক্রয় করতে এবং অন্যের নিকট হস্তান্তর করতে পারবে না।",
        "২. সমুদয় টাকা পরিশোধ হবার পূর্বে যদি উক্ত পণ্য সামগ্রী নষ্ট হয় তাহলে কোম্পানীর সার্ভিস সেন্টার হতে নিজ দায়িত্বে মেরামত করতে হবে। কোন কারণে যদি ওয়ারেন্টি বাতিল হয়ে যায় তাহলে ডেমো স্টোর কর্তৃপক্ষ দায়ী থাকবে না এবং তার পরেও তাকে সমুদয় টাকা ডেমো স্টোর কর্তৃক ধার্যকৃত নির্দিষ্ট দিনে নির্দিষ্ট সময়ের মধ্যে জমা দিতে হবে।",
        "৩. জমা দিতে ব্যর্থ হলে উক্ত ভাড়ার টাকার উপর ১০% হারে জরিমানা প্রদান করতে হবে। এক বারের অধিক বাকী পড়লে (এক বার পর্যন্ত জরিমানা প্রদান করা যাবে) তাকে প্রদান করা পণ্য সামগ্রী ডেমো স্টোর কর্তৃপক্ষকে ফেরত প্রদান করতে হবে এবং সেইদিন পর্যন্ত তার প্রদানকৃত অগ্রীম জমার টাকা ও প্রদানকৃত ভাড়ার টাকা তাকে কোনভাবেই ফেরত দেওয়া হবে না।",
        "৪. এতে গ্রহীতা এবং তার ওয়ারিশগণের কোন ওজর আপত্তি আইনগত গ্রহণযোগ্য হবে না।",
        "৫. এছাড়া ডেমো স্টোরের প্রোপ্রাইটর/ম্যানেজার এই ভাড়া চুক্তির যে কোন নিয়ম পরিবর্তন সংশোধন এবং সংযোজন করার ক্ষমতা সংরক্ষণ করে।",
        "৬. ভাড়া গ্রহণকারী গ্রাহক কিস্তি পরিশোধে ব্যর্থ হলে অথবা ডিভাইস অসদুপায়ে ব্যবহারের চেষ্টা করলে ডিজিটাল নিরাপত্তা লক কার্যকর হবে।",
        "৭. পণ্য সম্পূর্ণ পরিশোধের পূর্বে গ্রাহক ডিভাইসের মালিকানা দাবি করতে পারবেন না এবং ডিভাইসের নিরাপত্তা লক বা ট্র্যাকিং পরিবর্তনে আইনগত ব্যবস্থা গ্রহণ করা হবে।",
        "৮. পণ্য ফেরতের ক্ষেত্রে ব্যবহৃত সময়ের ভাড়া এবং সম্ভাব্য ক্ষয়ক্ষতির মূল্য গ্রাহককে বহন করতে হবে।",
        "৯. জামিনদার গ্রাহকের পক্ষে যৌথ ও পৃথকভাবে সমুদয় কিস্তি ও বকেয়া অর্থ পরিশোধে আইনত দায়বদ্ধ থাকবেন।",
        "১০. সমুদয় পাওনা পরিশোধ সাপেক্ষে গ্রাহককে চূড়ান্ত মালিকানা ও নো-অবজেকশন সনদ প্রদান করা হবে।",
        "১১. চুক্তি স্বাক্ষরের তারিখ হতে ১২ মাসের মধ্যে সম্পূর্ণ মূল্য পরিশোধ করতে ব্যর্থ হলে এককালীন অতিরিক্ত ৫,০০০ টাকা জরিমানা অবশিষ্ট বকেয়ার সাথে যুক্ত হবে। নির্ধারিত সময়ের মধ্যে সম্পূর্ণ পরিশোধ সম্পন্ন হলে এই চার্জ প্রযোজ্য হবে না।"
    )

    /**
     * Eleven numbered English terms, used on page 2 only when the language is exactly "en". Page 2
     * takes the first five and the next five by position, so item order decides which column a
     * term lands in.
     */
    val TERMS_EN = listOf(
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
     * Formats an amount with US-style thousands separators and no fraction digits, for example
     * 12500.0 → "12,500". The `NumberFormat` default rounding is half-even, so 2500.5 becomes
     * "2,500". Callers append the currency sign themselves.
     */
    private fun formatTaka(amount: Double): String {
        return try {
            val numberFormat = NumberFormat.getNumberInstance(Locale.US)
            numberFormat.maximumFractionDigits = 0
            numberFormat.format(amount)
        } catch (e: Exception) {
            // The fallback truncates toward zero instead of rounding, and it adds no grouping
            // separators.
            amount.toInt().toString()
        }
    }

    /**
     * Lays out text wrapped to the given width with `StaticLayout` and draws it with its top-left
     * corner at (x, y). It returns the laid-out height, and callers add that height to their
     * running y so the next block starts below the wrapped text. Alignment and line-spacing
     * multiplier change only the layout, and the font size comes from the paint at call time.
     */
    private fun drawStaticText(
        canvas: Canvas,
        text: CharSequence,
        x: Float,
        y: Float,
        width: Float,
        paint: TextPaint,
        align: Layout.Alignment = Layout.Alignment.ALIGN_NORMAL,
        lineSpacingMultiplier: Float = 1.15f
    ): Float {
        // Truncates the float width and keeps it at least 1. A width such as 0.4f or a negative
        // value therefore still builds a layout one point wide instead of passing zero or less to
        // the builder.
        val safeWidth = width.toInt().coerceAtLeast(1)
        // Spacing is only a multiplier with no extra add. Turning include-pad off keeps the
        // returned height tight to the lines, so stacked blocks sit close together.
        val layout: StaticLayout = StaticLayout.Builder.obtain(text, 0, text.length, paint, safeWidth)
            .setAlignment(align)
            .setLineSpacing(0f, lineSpacingMultiplier)
            .setIncludePad(false)
            .build()
        // The layout always draws at its own origin, so the canvas is translated to (x, y) first.
        // Restoring the canvas afterwards keeps that translation from shifting every later draw on
        // the page.
        canvas.save()
        canvas.translate(x, y)
        layout.draw(canvas)
        canvas.restore()
        return layout.height.toFloat()
    }

    /**
     * Draws page 1 onto a canvas that the caller has already started and later finishes. The page
     * has the shop header with logo and photo boxes, the form title, the addressed application
     * letter, the applicant's present and permanent address and employment details, and the
     * guarantor's pledge. All positions are absolute points on a 595-wide page, with content
     * mostly between x 32 and 563. The language switch changes only a few labels and the title;
     * the letter and section text stay in Bengali.
     */
    fun renderPage1(
        context: Context,
        canvas1: Canvas,
        shop: Shop?,
        customer: Customer?,
        device: Device?,
        language: String = "bn",
        isBlank: Boolean = false,
        customerPhotoBitmap: Bitmap? = null,
        shopLogoBitmap: Bitmap? = null,
        customerSignatureBitmap: Bitmap? = null,
        guarantorSignatureBitmap: Bitmap? = null
    ) {
        // `createFromAsset` throws when the font asset cannot be loaded. In that case the platform
        // default face is used, and Bengali glyphs then depend on the system fonts.
        val regularTypeface = try {
            Typeface.createFromAsset(context.assets, "fonts/noto_sans_bengali_regular.ttf")
        } catch (e: Exception) {
            Typeface.DEFAULT
        }

        val boldTypeface = try {
            Typeface.createFromAsset(context.assets, "fonts/noto_sans_bengali_bold.ttf")
        } catch (e: Exception) {
            Typeface.DEFAULT_BOLD
        }

        // The regular and bold text paints are changed in place throughout the page. Each block
        // that resizes or recolours one sets it back to 7.5pt black afterwards.
        val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            typeface = regularTypeface
            color = Color.BLACK
            textSize = 7.5f
        }
        val boldTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            typeface = boldTypeface
            color = Color.BLACK
            textSize = 7.5f
        }
        val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.BLACK
            style = Paint.Style.STROKE
            strokeWidth = 0.8f
        }
        // A light fill drawn under banners and the title bar. Each banner draws this fill first
        // and the stroke over it, so the border stays visible.
        val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.rgb(241, 245, 249)
            style = Paint.Style.FILL
        }

        // Placeholder dots for blank forms or missing values
        val dot: (Int) -> String = { count -> ".".repeat(count) }
        // Returns the value only when this is not a blank form and the value is not blank.
        // Otherwise it returns `count` dots, so valOrDot("  ", 20) gives twenty dots, and on a
        // blank form even a real name gives dots.
        val valOrDot: (String?, Int) -> String = { value, count ->
            value?.takeIf { !isBlank && it.isNotBlank() } ?: dot(count)
        }

        // Each shop field falls back to fixed text when it is null or blank, so the header never
        // prints empty even without a shop record.
        val shopName = shop?.name?.takeIf { it.isNotBlank() } ?: "ডেমো স্টোর"
        val ownerName = shop?.ownerName?.takeIf { it.isNotBlank() } ?: "DEMO STORE"
        // The street part uses `addressLine`, then `address`, then fixed text. Every element has a
        // non-null fallback, so the joined address always has three comma-separated parts.
        val shopAddress = listOfNotNull(
            shop?.addressLine?.takeIf { it.isNotBlank() } ?: shop?.address?.takeIf { it.isNotBlank() } ?: "উদাহরণ সড়কঃ",
            shop?.addressThana?.takeIf { it.isNotBlank() } ?: "উদাহরণ থানা",
            shop?.addressDistrict?.takeIf { it.isNotBlank() } ?: "উদাহরণ জেলা"
        ).joinToString(", ")
        val shopPhone = shop?.phone?.takeIf { it.isNotBlank() } ?: "01700-000000"
        // Left empty when absent; the header then omits the trade-licence part of the phone line.
        val shopTradeLicense = shop?.tradeLicenseNo ?: ""

        // A blank form gets 16 dots. Otherwise a member number above zero prints as is (42 →
        // "42"), and a missing, zero or negative number prints as "1".
        val memberNo = if (isBlank) dot(16) else if ((customer?.memberNo ?: 0) > 0) customer?.memberNo.toString() else "1"
        val ledgerNo = customer?.ledgerRegNo?.takeIf { it.isNotBlank() } ?: ""

        // With a ledger number, the member number becomes for example "42 (… L7)" with the ledger
        // label in parentheses. Blank forms never show the ledger.
        val formattedMemberNo = if (!isBlank && ledgerNo.isNotBlank()) "$memberNo (খাতা নং: $ledgerNo)" else memberNo
        // On a filled form a missing or blank form date becomes today's date as yyyy-MM-dd, so two
        // renders on different days can differ.
        val formattedFormDate = if (isBlank) dot(16) else customer?.formDate?.takeIf { it.isNotBlank() }
            ?: SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())

        val customerNameVal = valOrDot(customer?.name, 28)
        val fatherNameVal = valOrDot(customer?.fatherSpouseName, 26)
        val phoneVal = valOrDot(customer?.phone, 20)
        // The alternate mobile is appended to the main phone after " / " and prints nothing when
        // absent. It never shows dots.
        val altMobileVal = if (!isBlank && !customer?.altMobile.isNullOrBlank()) " / ${customer?.altMobile}" else ""
        val nidVal = valOrDot(customer?.nid, 22)
        val idNoVal = valOrDot(customer?.idServiceNo, 16)

        val presentVillageVal = valOrDot(customer?.presentVillage, 20)
        val presentPostOfficeVal = valOrDot(customer?.presentPostOffice, 20)
        val presentThanaVal = valOrDot(customer?.presentThana, 18)
        val presentDistrictVal = valOrDot(customer?.presentDistrict, 18)

        // When set, every permanent-address field below copies the present-address field, and any
        // permanent values stored on the customer are ignored.
        val isSameAddress = customer?.samePermanentAddress ?: false
        val permVillageVal = valOrDot(if (isSameAddress) customer?.presentVillage else customer?.permanentVillage, 20)
        val permPostOfficeVal = valOrDot(if (isSameAddress) customer?.presentPostOffice else customer?.permanentPostOffice, 20)
        val permThanaVal = valOrDot(if (isSameAddress) customer?.presentThana else customer?.permanentThana, 18)
        val permDistrictVal = valOrDot(if (isSameAddress) customer?.presentDistrict else customer?.permanentDistrict, 18)

        val instNameVal = valOrDot(customer?.institutionName, 26)
        val instTypeVal = valOrDot(customer?.institutionType, 20)
        val instAddressVal = valOrDot(customer?.institutionAddress, 26)
        // `?:` falls back only on null. A `workDesignation` that is empty but not null does not
        // reach `designation`; `valOrDot` then prints dots.
        val instDesigVal = valOrDot(customer?.workDesignation ?: customer?.designation, 20)
        val bankNameVal = valOrDot(customer?.bankName, 22)
        val bankBranchVal = valOrDot(customer?.institutionBranch, 18)
        val chequeNoVal = valOrDot(customer?.chequeNo, 20)
        val professionVal = valOrDot(customer?.profession ?: customer?.occupation, 20)
        // Income shows only when it is positive. Zero, negative or missing income prints 14 dots.
        val incomeAmount = if (!isBlank && (customer?.monthlyIncome ?: 0.0) > 0) formatTaka(customer?.monthlyIncome ?: 0.0) + " ৳" else dot(14)

        val coName = valOrDot(customer?.familyContactName, 24)
        val coRelation = valOrDot(customer?.familyContactRelation, 16)
        val coPhone = valOrDot(customer?.familyContactMobile, 18)

        val gName = valOrDot(customer?.guarantorName, 26)
        val gFather = valOrDot(customer?.guarantorFatherSpouse, 24)
        val gAddress = valOrDot(customer?.guarantorAddress, 20)
        val gJob = valOrDot(customer?.guarantorProfession, 18)
        val gOffice = valOrDot(customer?.guarantorInstitution, 22)
        val gPos = valOrDot(customer?.guarantorDesignation, 18)
        val gIdCard = valOrDot(customer?.guarantorIdCardNo, 20)
        val gPhone = valOrDot(customer?.guarantorPhone, 20)
        val gRelation = valOrDot(customer?.guarantorRelation, 18)

        val brandVal = valOrDot(device?.brand, 18)
        val modelVal = valOrDot(device?.model, 18)
        // Brand and model are joined with a space and trimmed, so brand "X" with model null prints
        // just "X". Dots appear on blank forms and when both are missing or blank.
        val fullProductName = if (isBlank) dot(22) else if (device?.brand.isNullOrBlank() && device?.model.isNullOrBlank()) dot(22) else "${device?.brand ?: ""} ${device?.model ?: ""}".trim()
        val cashPriceAmount = if (!isBlank && (device?.cashPrice ?: 0.0) > 0) formatTaka(device?.cashPrice ?: 0.0) + " ৳" else dot(14)
        val totalAmount = if (!isBlank && (device?.totalAmount ?: 0.0) > 0) formatTaka(device?.totalAmount ?: 0.0) + " ৳" else dot(14)
        // Down payment and remaining balance accept zero (>= 0), unlike the other amounts. With no
        // device at all they print "0 ৳" on a filled form; only a negative value prints dots.
        val downPaymentAmount = if (!isBlank && (device?.downPayment ?: 0.0) >= 0) formatTaka(device?.downPayment ?: 0.0) + " ৳" else dot(14)
        val remainingBalance = if (!isBlank && (device?.remainingAmount ?: 0.0) >= 0) formatTaka(device?.remainingAmount ?: 0.0) + " ৳" else dot(14)
        // Tenure prints as a bare month count. Zero or a missing tenure prints 8 dots.
        val tenureMonths = if (!isBlank && (device?.tenureMonths ?: 0) > 0) device?.tenureMonths.toString() else dot(8)
        val monthlyInstallment = if (!isBlank && (device?.monthlyInstallment ?: 0.0) > 0) formatTaka(device?.monthlyInstallment ?: 0.0) + " ৳" else dot(14)
        val imeiVal = valOrDot(device?.imei1, 20)
        // Uses `imei2` when it is not null and only then `lockerId`. An empty but non-null `imei2`
        // therefore prints dots.
        val lockerIdVal = valOrDot(device?.imei2 ?: device?.lockerId, 20)
        val nextDueDateVal = valOrDot(device?.nextDueDate, 16)

        // A blank place falls back to the shop default, then to the composed shop address, which
        // is never blank. Dots therefore appear only on a blank form.
        val paymentPlaceVal = valOrDot(device?.paymentPlace?.ifBlank { null } ?: shop?.defaultPaymentPlace?.ifBlank { null } ?: shopAddress, 26)
        // A positive rate is truncated to a whole percent, so 12.5 prints "12%". On a filled form
        // a missing or non-positive rate prints "10%", and on a blank form it prints 8 dots.
        val lateFeePercentageVal = if (!isBlank && (device?.lateFeeRate ?: 0.0) > 0) "${device?.lateFeeRate?.toInt()}%" else if (isBlank) dot(8) else "10%"
        // A null, zero or negative rate is taken as 10 here, as in the rate above. Example:
        // installment 2,500 at rate 10 gives 2,500 × 0.10 = 250, printed as "250 ৳".
        val lateFeeAmount = if (!isBlank && (device?.monthlyInstallment ?: 0.0) > 0) formatTaka((device?.monthlyInstallment ?: 0.0) * ((device?.lateFeeRate?.takeIf { it > 0 } ?: 10.0) / 100.0)) + " ৳" else dot(10)
        // The daily rate is the monthly installment divided by a flat 30, for example 3,000 / 30 =
        // 100 → "100 ৳".
        val dailyInstallment = if (!isBlank && (device?.monthlyInstallment ?: 0.0) > 0) formatTaka((device?.monthlyInstallment ?: 0.0) / 30.0) + " ৳" else dot(10)

        // Outer Page Border
        canvas1.drawRect(MARGIN_LEFT, MARGIN_TOP, MARGIN_RIGHT, MARGIN_BOTTOM, linePaint)

        // Running top edge for page 1. Each block advances it by its drawn height plus a small
        // gap.
        var y = 28f

        // 1. Shop Logo, Photo, Title boxes
        val rectH = 94f
        // Photo Box (Right)
        val rectPX = 481f
        // The photo box spans x 481 to 563 and y 28 to 122, which is 82 × 94 points.
        val rectPW = 82f
        canvas1.drawRect(rectPX, y, rectPX + rectPW, y + rectH, linePaint)
        val photoTextLabel = if (language == "en") "Photo (35x40mm)" else "ছবি (35x40mm)"
        if (customerPhotoBitmap != null && !isBlank) {
            // The whole source bitmap is scaled into the box inset by 1pt, so the image takes the
            // box's proportions, not its own. A blank form always shows the placeholder, even when
            // a photo is passed.
            val destRect = RectF(rectPX + 1f, y + 1f, rectPX + rectPW - 1f, y + rectH - 1f)
            val srcRect = Rect(0, 0, customerPhotoBitmap.width, customerPhotoBitmap.height)
            canvas1.drawBitmap(customerPhotoBitmap, srcRect, destRect, null)
        } else {
            boldTextPaint.textSize = 14f
            boldTextPaint.color = Color.rgb(100, 116, 139)
            drawStaticText(canvas1, "AL", rectPX, y + 30f, rectPW, boldTextPaint, Layout.Alignment.ALIGN_CENTER)
            boldTextPaint.textSize = 7.5f
            boldTextPaint.color = Color.BLACK
            textPaint.textSize = 6.5f
            textPaint.color = Color.rgb(100, 116, 139)
            drawStaticText(canvas1, photoTextLabel, rectPX, y + 54f, rectPW, textPaint, Layout.Alignment.ALIGN_CENTER)
            textPaint.textSize = 7.5f
            textPaint.color = Color.BLACK
        }

        // Shop Logo Box (Left)
        val rectLX = 32f
        // A logo is drawn stretched to 75 × 55 without a border, and unlike the photo it is drawn
        // on blank forms too. Without a logo, a bordered placeholder with labels fills the same
        // area.
        if (shopLogoBitmap != null) {
            val destRect = RectF(rectLX, y, rectLX + 75f, y + 55f)
            val srcRect = Rect(0, 0, shopLogoBitmap.width, shopLogoBitmap.height)
            canvas1.drawBitmap(shopLogoBitmap, srcRect, destRect, null)
        } else {
            canvas1.drawRect(rectLX, y, rectLX + 75f, y + 55f, linePaint)
            boldTextPaint.textSize = 12f
            boldTextPaint.color = Color.rgb(100, 116, 139)
            drawStaticText(canvas1, "LOGO", rectLX, y + 12f, 75f, boldTextPaint, Layout.Alignment.ALIGN_CENTER)
            boldTextPaint.textSize = 7.5f
            boldTextPaint.color = Color.BLACK
            textPaint.textSize = 6.5f
            textPaint.color = Color.rgb(100, 116, 139)
            val logoLabel = if (language == "en") "Shop Logo" else "লোগো"
            drawStaticText(canvas1, logoLabel, rectLX, y + 32f, 75f, textPaint, Layout.Alignment.ALIGN_CENTER)
            textPaint.textSize = 7.5f
            textPaint.color = Color.BLACK
        }

        // Header Text
        boldTextPaint.textSize = 15f
        // Header lines are centred in x 114 to 471, which sits between the logo box (ending at x
        // 107) and the photo box (starting at x 481).
        drawStaticText(canvas1, shopName, 114f, y + 4f, 357f, boldTextPaint, Layout.Alignment.ALIGN_CENTER)

        boldTextPaint.textSize = 10f
        drawStaticText(canvas1, ownerName, 114f, y + 24f, 357f, boldTextPaint, Layout.Alignment.ALIGN_CENTER)

        textPaint.textSize = 7.5f
        drawStaticText(canvas1, shopAddress, 114f, y + 39f, 357f, textPaint, Layout.Alignment.ALIGN_CENTER)
        // The trade-licence part is added after a bullet only when a licence number exists.
        val phoneLicenseText = "ফোন: $shopPhone" + if (shopTradeLicense.isNotBlank()) " • ট্রেড লাইসেন্স: $shopTradeLicense" else ""
        drawStaticText(canvas1, phoneLicenseText, 114f, y + 50f, 357f, textPaint, Layout.Alignment.ALIGN_CENTER)

        // Moves below the 94pt header boxes plus 6pt, to y 128, where the title bar starts.
        y += rectH + 6f

        // Title Form Bar
        canvas1.drawRect(30f, y, 565f, y + 15f, fillPaint)
        // The fill is drawn before the stroke so the fill does not paint over the border.
        canvas1.drawRect(30f, y, 565f, y + 15f, linePaint)
        boldTextPaint.textSize = 9f
        val formTitle = if (language == "en") "HIRE-PURCHASE APPLICATION FORM" else "পণ্য সামগ্রী ভাড়া গ্রহণের আবেদন পত্র"
        drawStaticText(canvas1, formTitle, 30f, y + 2.5f, 535f, boldTextPaint, Layout.Alignment.ALIGN_CENTER)
        boldTextPaint.textSize = 7.5f

        // Moves past the 15pt title bar and a 6pt gap, to y 149.
        y += 15f + 6f

        // 2. Letter & Meta Data Layout
        val letterSalutation = "বরাবর,\nপ্রোপাইটার/ম্যানেজার, $shopName, $shopAddress"
        val metaInfo = "সদস্য নং: $formattedMemberNo\nতারিখ: $formattedFormDate"

        // The salutation takes x 32 to 374.55 and the member and date block takes x 374.55 to 559,
        // right-aligned. y advances by whichever block wraps taller, so the next line clears both.
        val hSal = drawStaticText(canvas1, letterSalutation, 32f, y, 342.55f, textPaint)
        val hMeta = drawStaticText(canvas1, metaInfo, 374.55f, y, 184.45f, textPaint, Layout.Alignment.ALIGN_OPPOSITE)
        y += maxOf(hSal, hMeta) + 5f

        val letterSubject = "বিষয় ঃ $shopName হইতে ভাড়ায় $fullProductName গ্রহণের জন্য আবেদন।"
        val hSub = drawStaticText(canvas1, letterSubject, 32f, y, 531f, boldTextPaint)
        y += hSub + 4f

        // Applicant Declaration Text
        val applicantDeclarationText = "জনাব,\nআমি নিম্ন স্বাক্ষরকারী/কারিণী $customerNameVal, আমার পারিবারিক প্রয়োজনে $shopName হতে $totalAmount টাকা মূল্যের $fullProductName ভাড়ায় গ্রহণ করতে ইচ্ছুক। আমি উক্ত পণ্য সামগ্রীর সমুদয় টাকা যথা সময়ে $shopName-এর নিয়মানুযায়ী প্রতি মাসে ভাড়ার মাধ্যমে পরিশোধ করতে বাধ্য থাকব। $shopName-এর নিয়মানুযায়ী প্রদানে ব্যর্থ হলে $shopName-এর প্রোপ্রাইটর/ম্যানেজার আমার উপর যে সিদ্ধান্ত গ্রহণ করবে আমি তাহা মেনে নিতে বাধ্য থাকব বলে অঙ্গীকার করছি।\nঅতএব আমার পারিবারিক কার্যক্রম জোরদার এবং পারিবারিক প্রয়োজন মিটাবার লক্ষ্যে আমার অবস্থা বিবেচনা করে আমাকে উক্ত $fullProductName ভাড়ায় প্রদান করতে আপনার মর্জি হয়। নিম্নে আমার বিস্তারিত তথ্যাদি প্রদান করলাম।"

        // A 1.12 multiplier keeps this long paragraph slightly tighter than the default 1.15.
        val hDec = drawStaticText(canvas1, applicantDeclarationText, 32f, y, 531f, textPaint, Layout.Alignment.ALIGN_NORMAL, 1.12f)
        y += hDec + 5f

        // Sign Line & Father/Spouse
        canvas1.drawLine(32f, y, 563f, y, linePaint)
        y += 3f
        val fatherSpouseLine = "পিতার/স্বামীর নাম: $fatherNameVal"
        drawStaticText(canvas1, "স্বাক্ষর: .......................................", 32f, y, 265.5f, boldTextPaint)
        // The signature label sits in the left half (x 32 to 297.5) and the father/spouse name
        // sits right-aligned in the right half.
        drawStaticText(canvas1, fatherSpouseLine, 297.5f, y, 265.5f, textPaint, Layout.Alignment.ALIGN_OPPOSITE)

        // The signature image is placed over the dotted signature line at x 64 to 134, from 2pt
        // above the text top, so it overlays the dots. Blank forms never show it.
        if (customerSignatureBitmap != null && !isBlank) {
            val destRect = RectF(64f, y - 2f, 134f, y + 12f)
            val srcRect = Rect(0, 0, customerSignatureBitmap.width, customerSignatureBitmap.height)
            canvas1.drawBitmap(customerSignatureBitmap, srcRect, destRect, null)
        }

        // Fixed 12pt steps assume one line of text; a wrapped value is not measured here.
        y += 12f
        drawStaticText(canvas1, "পূর্ণনাম: $customerNameVal", 32f, y, 531f, boldTextPaint)
        y += 12f

        // 3. Section 1: বর্তমান ঠিকানা ঃ
        y += drawSectionBanner(canvas1, y, fillPaint, linePaint, boldTextPaint, "বর্তমান ঠিকানা ঃ")

        // Three equal columns of 177 points each across the 531-point content width.
        val addrColW = 531f / 3f
        drawStaticText(canvas1, "গ্রাম/ইউনিট: $presentVillageVal", 32f, y, addrColW, textPaint)
        drawStaticText(canvas1, "ডাক/সেনানিবাস: $presentPostOfficeVal", 32f + addrColW, y, addrColW, textPaint)
        drawStaticText(canvas1, "থানা: $presentThanaVal", 32f + 2 * addrColW, y, addrColW, textPaint)
        y += 11f
        drawStaticText(canvas1, "জেলা: $presentDistrictVal", 32f, y, addrColW, textPaint)
        drawStaticText(canvas1, "NID/ID NO: $nidVal", 32f + addrColW, y, addrColW, textPaint)
        drawStaticText(canvas1, "পদবী/সৈনিক নং: $idNoVal", 32f + 2 * addrColW, y, addrColW, textPaint)
        y += 11f
        drawStaticText(canvas1, "মোবাইল নং: $phoneVal$altMobileVal", 32f, y, 531f, textPaint)
        y += 14f

        // 4. Section 2: স্থায়ী ঠিকানা ও কর্মসংস্থান ঃ
        y += drawSectionBanner(canvas1, y, fillPaint, linePaint, boldTextPaint, "স্থায়ী ঠিকানা ও কর্মসংস্থান ঃ")

        // Four columns of 132.75 points each for the permanent address.
        val permColW = 531f / 4f
        drawStaticText(canvas1, "গ্রাম: $permVillageVal", 32f, y, permColW, textPaint)
        drawStaticText(canvas1, "ডাকঘর: $permPostOfficeVal", 32f + permColW, y, permColW, textPaint)
        drawStaticText(canvas1, "থানা: $permThanaVal", 32f + 2 * permColW, y, permColW, textPaint)
        drawStaticText(canvas1, "জেলা: $permDistrictVal", 32f + 3 * permColW, y, permColW, textPaint)
        y += 11f

        // Two columns of 265.5 points each. The guarantor block below also uses half of this,
        // 132.75, as four columns.
        val halfColW = 531f / 2f
        drawStaticText(canvas1, "প্রতিষ্ঠানের নাম: $instNameVal", 32f, y, halfColW, textPaint)
        drawStaticText(canvas1, "প্রতিষ্ঠানের ধরন: $instTypeVal", 32f + halfColW, y, halfColW, textPaint)
        y += 11f
        drawStaticText(canvas1, "প্রতিষ্ঠানের ঠিকানা: $instAddressVal", 32f, y, halfColW, textPaint)
        drawStaticText(canvas1, "পদবী: $instDesigVal", 32f + halfColW, y, halfColW, textPaint)
        y += 11f
        drawStaticText(canvas1, "ব্যাংকের নাম: $bankNameVal", 32f, y, halfColW, textPaint)
        drawStaticText(canvas1, " শাখা: $bankBranchVal", 32f + halfColW, y, halfColW, textPaint)
        y += 11f
        drawStaticText(canvas1, "চেক নং: $chequeNoVal", 32f, y, addrColW, textPaint)
        drawStaticText(canvas1, "আয়ের উৎস/পেশা: $professionVal", 32f + addrColW, y, addrColW, textPaint)
        drawStaticText(canvas1, "মাসিক আয়: $incomeAmount", 32f + 2 * addrColW, y, addrColW, textPaint)
        y += 11f
        drawStaticText(canvas1, "পারিবারিক সম্পর্কিত ব্যক্তি: $coName", 32f, y, addrColW, textPaint)
        drawStaticText(canvas1, "সম্পর্ক: $coRelation", 32f + addrColW, y, addrColW, textPaint)
        drawStaticText(canvas1, "মোবাইল নং: $coPhone", 32f + 2 * addrColW, y, addrColW, textPaint)
        y += 14f

        // 5. Section 3: জামিনদারের অঙ্গীকার
        y += drawSectionBanner(canvas1, y, fillPaint, linePaint, boldTextPaint, "জামিনদারের অঙ্গীকার")

        val jamText = "দরখাস্তকারীর/কারিণীর উপরোক্ত তথ্যাদি সত্য। সে আমার পরিচিত ব্যক্তি। তার স্বভাব চরিত্র ভাল এবং অন্যের সাথে লেনদেনে সে বিশ্বস্ত। তাই আমি তাকে আপনার $shopName থেকে $totalAmount টাকা মূল্যের $fullProductName ভাড়ায় প্রদান করার জন্য সুপারিশ করছি। সে $shopName হতে নেয়া পণ্যের ভাড়ার $monthlyInstallment টাকা যথা সময়ে $shopName এর নিয়মানুযায়ী প্রদানে ব্যর্থ হলে আমি উক্ত টাকা আদায়ের ব্যবস্থা গ্রহণ করব। আদায়ে ব্যর্থ হলে আমি সমুদয় টাকা প্রদানে বাধ্য থাকব।"
        // The guarantor pledge wraps like the applicant declaration, and y moves by its measured
        // height.
        val hJam = drawStaticText(canvas1, jamText, 32f, y, 531f, textPaint, Layout.Alignment.ALIGN_NORMAL, 1.12f)
        y += hJam + 5f

        canvas1.drawLine(32f, y, 563f, y, linePaint)
        y += 3f
        val gFatherLine = "পিতার/স্বামীর নাম: $gFather"
        drawStaticText(canvas1, "স্বাক্ষর: .......................................", 32f, y, 265.5f, boldTextPaint)
        drawStaticText(canvas1, gFatherLine, 297.5f, y, 265.5f, textPaint, Layout.Alignment.ALIGN_OPPOSITE)

        // Same placement as the applicant signature, over the guarantor's dotted signature line.
        if (guarantorSignatureBitmap != null && !isBlank) {
            val destRect = RectF(64f, y - 2f, 134f, y + 12f)
            val srcRect = Rect(0, 0, guarantorSignatureBitmap.width, guarantorSignatureBitmap.height)
            canvas1.drawBitmap(guarantorSignatureBitmap, srcRect, destRect, null)
        }

        y += 12f
        drawStaticText(canvas1, "পূর্ণনাম: $gName", 32f, y, 265.5f, boldTextPaint)
        drawStaticText(canvas1, "(ঠিকানা) গ্রাম, থানা, জেলা: $gAddress", 297.5f, y, 265.5f, textPaint, Layout.Alignment.ALIGN_OPPOSITE)
        y += 11f
        drawStaticText(canvas1, "পেশা: $gJob", 32f, y, halfColW / 2f, textPaint)
        drawStaticText(canvas1, "প্রতিষ্ঠান: $gOffice", 32f + (halfColW / 2f), y, halfColW / 2f, textPaint)
        // `halfColW` is the third quarter column, starting at x 297.5. The fourth quarter column
        // starts at 1.5 × 265.5 + 32 = 430.25.
        drawStaticText(canvas1, "পদবী: $gPos", 32f + halfColW + 0f, y, halfColW / 2f, textPaint)
        drawStaticText(canvas1, "আইডি নং: $gIdCard", 32f + 1.5f * halfColW, y, halfColW / 2f, textPaint)
        y += 11f
        drawStaticText(canvas1, "মোবাইল নং: $gPhone", 32f, y, halfColW, textPaint)
        drawStaticText(canvas1, "পণ্য গ্রহণকারীর সাথে সম্পর্ক: $gRelation", 297.5f, y, 265.5f, textPaint, Layout.Alignment.ALIGN_OPPOSITE)

        // 6. Footer
        canvas1.drawLine(30f, MARGIN_BOTTOM - 14f, 565f, MARGIN_BOTTOM - 14f, linePaint)
        textPaint.textSize = 6.5f
        textPaint.color = Color.rgb(71, 85, 105)
        drawStaticText(canvas1, "সদস্য নং: $formattedMemberNo", 32f, MARGIN_BOTTOM - 11f, 150f, textPaint)
        drawStaticText(canvas1, "$shopName • Powered by JalveMex Financing Protection", 174f, MARGIN_BOTTOM - 11f, 297f, textPaint, Layout.Alignment.ALIGN_CENTER)
        boldTextPaint.textSize = 6.5f
        drawStaticText(canvas1, "চলমান পাতা →", 483f, MARGIN_BOTTOM - 11f, 80f, boldTextPaint, Layout.Alignment.ALIGN_OPPOSITE)
        // Sets the shared paints back to 7.5pt black after the footer's smaller grey text.
        textPaint.textSize = 7.5f
        textPaint.color = Color.BLACK
        boldTextPaint.textSize = 7.5f
    }

    /**
     * Draws a shaded 13pt banner across x 30 to 565 with a title at 8pt. It returns 16 (the banner
     * height plus a 3pt gap) so the caller can add the result straight to its y. It resizes the
     * passed paint and sets it back to 7.5, so callers must use 7.5 as that paint's base size.
     */
    private fun drawSectionBanner(canvas: Canvas, y: Float, fillPaint: Paint, linePaint: Paint, textPaint: TextPaint, title: String): Float {
        val h = 13f
        canvas.drawRect(30f, y, 565f, y + h, fillPaint)
        canvas.drawRect(30f, y, 565f, y + h, linePaint)
        textPaint.textSize = 8f
        drawStaticText(canvas, title, 34f, y + 2f, CONTENT_WIDTH - 20f, textPaint)
        textPaint.textSize = 7.5f
        return h + 3f
    }

    /**
     * Builds the PDF. Page 1 comes from `renderPage1`, page 2 (the sanction sheet) is drawn inline
     * from the same derived values, and the result is written to `outputFile`, which is returned.
     * Each page must be finished before the next `startPage`, and the document is closed even when
     * the write fails; the failure itself still propagates to the caller.
     */
    fun generateContractPdf(
        context: Context,
        shop: Shop?,
        customer: Customer?,
        device: Device?,
        language: String = "bn",
        isBlank: Boolean = false,
        customerPhotoBitmap: Bitmap? = null,
        shopLogoBitmap: Bitmap? = null,
        customerSignatureBitmap: Bitmap? = null,
        guarantorSignatureBitmap: Bitmap? = null,
        outputFile: File
    ): File {
        // The fonts are loaded again here for page 2's own paints, with the same fallback as on
        // page 1.
        val regularTypeface = try {
            Typeface.createFromAsset(context.assets, "fonts/noto_sans_bengali_regular.ttf")
        } catch (e: Exception) {
            Typeface.DEFAULT
        }

        val boldTypeface = try {
            Typeface.createFromAsset(context.assets, "fonts/noto_sans_bengali_bold.ttf")
        } catch (e: Exception) {
            Typeface.DEFAULT_BOLD
        }

        // Pages are started and finished in sequence on this one document, and it is written only
        // after both pages are finished.
        val document = PdfDocument()

        // Page 1
        val pageInfo1 = PdfDocument.PageInfo.Builder(PAGE_WIDTH, PAGE_HEIGHT, 1).create()
        val page1 = document.startPage(pageInfo1)
        val canvas1 = page1.canvas

        renderPage1(
            context = context,
            canvas1 = canvas1,
            shop = shop,
            customer = customer,
            device = device,
            language = language,
            isBlank = isBlank,
            customerPhotoBitmap = customerPhotoBitmap,
            shopLogoBitmap = shopLogoBitmap,
            customerSignatureBitmap = customerSignatureBitmap,
            guarantorSignatureBitmap = guarantorSignatureBitmap
        )
        // Page 1 must be finished before page 2 is started on the same document.
        document.finishPage(page1)

        // Page 2 (Sanction Sheet)
        val pageInfo2 = PdfDocument.PageInfo.Builder(PAGE_WIDTH, PAGE_HEIGHT, 2).create()
        val page2 = document.startPage(pageInfo2)
        val canvas2 = page2.canvas

        val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            typeface = regularTypeface
            color = Color.BLACK
            textSize = 7.5f
        }
        val boldTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            typeface = boldTypeface
            color = Color.BLACK
            textSize = 7.5f
        }
        val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.BLACK
            style = Paint.Style.STROKE
            strokeWidth = 0.8f
        }
        val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.rgb(241, 245, 249)
            style = Paint.Style.FILL
        }

        // Placeholder dots for blank forms or missing values
        val dot: (Int) -> String = { count -> ".".repeat(count) }
        val valOrDot: (String?, Int) -> String = { value, count ->
            value?.takeIf { !isBlank && it.isNotBlank() } ?: dot(count)
        }

        // These values come from the same rules as on page 1, so both pages print identical names,
        // amounts and placeholders for the same input.
        val shopName = shop?.name?.takeIf { it.isNotBlank() } ?: "ডেমো স্টোর"
        val ownerName = shop?.ownerName?.takeIf { it.isNotBlank() } ?: "DEMO STORE"
        val shopAddress = listOfNotNull(
            shop?.addressLine?.takeIf { it.isNotBlank() } ?: shop?.address?.takeIf { it.isNotBlank() } ?: "উদাহরণ সড়কঃ",
            shop?.addressThana?.takeIf { it.isNotBlank() } ?: "উদাহরণ থানা",
            shop?.addressDistrict?.takeIf { it.isNotBlank() } ?: "উদাহরণ জেলা"
        ).joinToString(", ")
        val shopPhone = shop?.phone?.takeIf { it.isNotBlank() } ?: "01700-000000"
        val shopTradeLicense = shop?.tradeLicenseNo ?: ""

        val memberNo = if (isBlank) dot(16) else if ((customer?.memberNo ?: 0) > 0) customer?.memberNo.toString() else "1"
        val ledgerNo = customer?.ledgerRegNo?.takeIf { it.isNotBlank() } ?: ""

        val formattedMemberNo = if (!isBlank && ledgerNo.isNotBlank()) "$memberNo (খাতা নং: $ledgerNo)" else memberNo
        val formattedFormDate = if (isBlank) dot(16) else customer?.formDate?.takeIf { it.isNotBlank() }
            ?: SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())

        val customerNameVal = valOrDot(customer?.name, 28)
        val fatherNameVal = valOrDot(customer?.fatherSpouseName, 26)
        val phoneVal = valOrDot(customer?.phone, 20)
        val altMobileVal = if (!isBlank && !customer?.altMobile.isNullOrBlank()) " / ${customer?.altMobile}" else ""
        val nidVal = valOrDot(customer?.nid, 22)
        val idNoVal = valOrDot(customer?.idServiceNo, 16)

        val presentVillageVal = valOrDot(customer?.presentVillage, 20)
        val presentPostOfficeVal = valOrDot(customer?.presentPostOffice, 20)
        val presentThanaVal = valOrDot(customer?.presentThana, 18)
        val presentDistrictVal = valOrDot(customer?.presentDistrict, 18)

        val isSameAddress = customer?.samePermanentAddress ?: false
        val permVillageVal = valOrDot(if (isSameAddress) customer?.presentVillage else customer?.permanentVillage, 20)
        val permPostOfficeVal = valOrDot(if (isSameAddress) customer?.presentPostOffice else customer?.permanentPostOffice, 20)
        val permThanaVal = valOrDot(if (isSameAddress) customer?.presentThana else customer?.permanentThana, 18)
        val permDistrictVal = valOrDot(if (isSameAddress) customer?.presentDistrict else customer?.permanentDistrict, 18)

        val instNameVal = valOrDot(customer?.institutionName, 26)
        val instTypeVal = valOrDot(customer?.institutionType, 20)
        val instAddressVal = valOrDot(customer?.institutionAddress, 26)
        val instDesigVal = valOrDot(customer?.workDesignation ?: customer?.designation, 20)
        val bankNameVal = valOrDot(customer?.bankName, 22)
        val bankBranchVal = valOrDot(customer?.institutionBranch, 18)
        val chequeNoVal = valOrDot(customer?.chequeNo, 20)
        val professionVal = valOrDot(customer?.profession ?: customer?.occupation, 20)
        val incomeAmount = if (!isBlank && (customer?.monthlyIncome ?: 0.0) > 0) formatTaka(customer?.monthlyIncome ?: 0.0) + " ৳" else dot(14)

        val coName = valOrDot(customer?.familyContactName, 24)
        val coRelation = valOrDot(customer?.familyContactRelation, 16)
        val coPhone = valOrDot(customer?.familyContactMobile, 18)

        val gName = valOrDot(customer?.guarantorName, 26)
        val gFather = valOrDot(customer?.guarantorFatherSpouse, 24)
        val gAddress = valOrDot(customer?.guarantorAddress, 20)
        val gJob = valOrDot(customer?.guarantorProfession, 18)
        val gOffice = valOrDot(customer?.guarantorInstitution, 22)
        val gPos = valOrDot(customer?.guarantorDesignation, 18)
        val gIdCard = valOrDot(customer?.guarantorIdCardNo, 20)
        val gPhone = valOrDot(customer?.guarantorPhone, 20)
        val gRelation = valOrDot(customer?.guarantorRelation, 18)

        val brandVal = valOrDot(device?.brand, 18)
        val modelVal = valOrDot(device?.model, 18)
        val fullProductName = if (isBlank) dot(22) else if (device?.brand.isNullOrBlank() && device?.model.isNullOrBlank()) dot(22) else "${device?.brand ?: ""} ${device?.model ?: ""}".trim()
        val cashPriceAmount = if (!isBlank && (device?.cashPrice ?: 0.0) > 0) formatTaka(device?.cashPrice ?: 0.0) + " ৳" else dot(14)
        val totalAmount = if (!isBlank && (device?.totalAmount ?: 0.0) > 0) formatTaka(device?.totalAmount ?: 0.0) + " ৳" else dot(14)
        val downPaymentAmount = if (!isBlank && (device?.downPayment ?: 0.0) >= 0) formatTaka(device?.downPayment ?: 0.0) + " ৳" else dot(14)
        val remainingBalance = if (!isBlank && (device?.remainingAmount ?: 0.0) >= 0) formatTaka(device?.remainingAmount ?: 0.0) + " ৳" else dot(14)
        val tenureMonths = if (!isBlank && (device?.tenureMonths ?: 0) > 0) device?.tenureMonths.toString() else dot(8)
        val monthlyInstallment = if (!isBlank && (device?.monthlyInstallment ?: 0.0) > 0) formatTaka(device?.monthlyInstallment ?: 0.0) + " ৳" else dot(14)
        val imeiVal = valOrDot(device?.imei1, 20)
        val lockerIdVal = valOrDot(device?.imei2 ?: device?.lockerId, 20)
        val nextDueDateVal = valOrDot(device?.nextDueDate, 16)

        // A blank place falls back to the shop default and then to the always non-blank shop
        // address, so dots appear only on a blank form.
        val paymentPlaceVal = valOrDot(device?.paymentPlace?.ifBlank { null } ?: shop?.defaultPaymentPlace?.ifBlank { null } ?: shopAddress, 26)
        val lateFeePercentageVal = if (!isBlank && (device?.lateFeeRate ?: 0.0) > 0) "${device?.lateFeeRate?.toInt()}%" else if (isBlank) dot(8) else "10%"
        // The same 10% fallback as page 1; for example an installment of 2,500 at rate 10 gives a
        // fee of 250.
        val lateFeeAmount = if (!isBlank && (device?.monthlyInstallment ?: 0.0) > 0) formatTaka((device?.monthlyInstallment ?: 0.0) * ((device?.lateFeeRate?.takeIf { it > 0 } ?: 10.0) / 100.0)) + " ৳" else dot(10)
        val dailyInstallment = if (!isBlank && (device?.monthlyInstallment ?: 0.0) > 0) formatTaka((device?.monthlyInstallment ?: 0.0) / 30.0) + " ৳" else dot(10)

        // Running top edge for page 2, starting at the border's top.
        var y2 = MARGIN_TOP

        canvas2.drawRect(MARGIN_LEFT, MARGIN_TOP, MARGIN_RIGHT, MARGIN_BOTTOM, linePaint)

        // Top Header: office box, page number and Sanction Sheet title
        canvas2.drawRect(32f, y2 + 6f, 122f, y2 + 20f, linePaint)
        boldTextPaint.textSize = 7.5f
        drawStaticText(canvas2, "অফিস কর্তৃক পূরণীয় ঃ", 36f, y2 + 8.5f, 82f, boldTextPaint)

        drawStaticText(canvas2, "পৃষ্ঠা ২/২", 503f, y2 + 8.5f, 60f, boldTextPaint, Layout.Alignment.ALIGN_OPPOSITE)

        canvas2.drawRect(30f, y2 + 24f, 565f, y2 + 39f, fillPaint)
        canvas2.drawRect(30f, y2 + 24f, 565f, y2 + 39f, linePaint)
        boldTextPaint.textSize = 9f
        drawStaticText(canvas2, "মঞ্জুরী পত্র (Sanction Sheet)", 30f, y2 + 26.5f, 535f, boldTextPaint, Layout.Alignment.ALIGN_CENTER)
        boldTextPaint.textSize = 7.5f
        // Moves past the office box, page label and 15pt title bar, to y 65.
        y2 += 43f

        val auditText = "আবেদনকারী/আবেদনকারিণীর প্রাপ্ত আবেদন খানা এবং উপরোক্ত তথ্যাদি অবগত হয়ে এবং তার অবস্থা বিবেচনা করে এবং জামিনদারের জোর সুপারিশে আবেদনকারীকে নিম্নোক্ত শর্ত সাপেক্ষে নিম্নোক্ত পণ্য সামগ্রী ভাড়ায় প্রদান করা হল।"
        val hAudit = drawStaticText(canvas2, auditText, 32f, y2, 531f, textPaint, Layout.Alignment.ALIGN_NORMAL, 1.12f)
        y2 += hAudit + 5f

        // Audit Table
        val auditGridH = 15f
        // 535 / 3 ≈ 178.33, so three `colW3` cells or one `colW3` plus one double-width cell span
        // the full 535-point row.
        val colW3 = 535f / 3f

        // Draws one fixed 15pt row across x 30 to 565 and divides it into cells of the given
        // widths. A vertical rule goes before every cell but the first, at the running x. Text is
        // inset 4pt on each side at 7pt and the paint is set back to 7.5 afterwards. The widths
        // passed in must add up to 535 so the last cell meets the right border.
        fun drawTableRow(y: Float, cells: List<Pair<String, Float>>) {
            canvas2.drawRect(30f, y, 565f, y + auditGridH, linePaint)
            var curX = 30f
            cells.forEachIndexed { index, (text, width) ->
                if (index > 0) {
                    canvas2.drawLine(curX, y, curX, y + auditGridH, linePaint)
                }
                textPaint.textSize = 7f
                drawStaticText(canvas2, text, curX + 4f, y + 2.5f, width - 8f, textPaint)
                textPaint.textSize = 7.5f
                curX += width
            }
        }

        drawTableRow(y2, listOf(
            "গ্রহণকৃত পণ্যের নাম: $brandVal" to colW3,
            "মডেল নং: $modelVal" to colW3,
            "পণ্য সামগ্রীর নগদ মূল্য: $cashPriceAmount" to colW3
        ))
        y2 += auditGridH
        drawTableRow(y2, listOf(
            "IMEI / SI NO: $imeiVal" to (colW3 * 2),
            "IME / লকার ID: $lockerIdVal" to colW3
        ))
        y2 += auditGridH
        drawTableRow(y2, listOf(
            "ভাড়ায় সর্বমোট বিক্রয় মূল্য: $totalAmount" to colW3,
            "অগ্রিম জমা: $downPaymentAmount" to colW3,
            "প্রদেয় টাকা: $remainingBalance" to colW3
        ))
        y2 += auditGridH

        drawTableRow(y2, listOf(
            "মোট মাস: $tenureMonths মাস" to colW3,
            "মাসিক ভাড়ার হার (EMI): $monthlyInstallment" to (colW3 * 2)
        ))
        y2 += auditGridH
        drawTableRow(y2, listOf(
            "ভাড়ার টাকা প্রদানের নির্দিষ্ট দিন: $nextDueDateVal" to colW3,
            "টাকা জমার নির্দিষ্ট স্থান: $paymentPlaceVal" to (colW3 * 2)
        ))
        y2 += auditGridH
        drawTableRow(y2, listOf(
            "জরিমানার হার: $lateFeePercentageVal" to colW3,
            "জরিমানার টাকা: $lateFeeAmount" to colW3,
            "পণ্য ফেরৎ দিলে প্রতি দিনের ভাড়া: $dailyInstallment" to colW3
        ))
        y2 += auditGridH

        drawTableRow(y2, listOf(
            "নির্ধারিত মেয়াদ পার হলে: নির্ধারিত তারিখ হইতে ৩০ দিন অতিবাহিত হইলে মাস হিসাবে গণ্য হইয়া অতিরিক্ত ভাড়া পরিশোধ করিতে হইবে।" to 535f
        ))
        y2 += auditGridH

        // Uses the device's surcharge period and amount when present and otherwise 12 months and
        // 5,000, printed as "5,000".
        val surchargeMonths = device?.surchargeMonths ?: 12
        val surAmount = device?.surchargeAmount ?: 5000.0
        val surAmountTxt = formatTaka(surAmount)
        val surchargeText = if (language == "en") {
            "Overdue Surcharge: If not fully paid within $surchargeMonths months, a one-time surcharge of $surAmountTxt Tk is added to the balance."
        } else {
            "$surchargeMonths মাস উত্তীর্ণে অতিরিক্ত জরিমানা: চুক্তি তারিখ হতে $surchargeMonths মাসের মধ্যে সম্পূর্ণ পরিশোধে ব্যর্থ হলে এককালীন $surAmountTxt ৳ জরিমানা যুক্ত হইবে।"
        }

        drawTableRow(y2, listOf(
            surchargeText to 535f
        ))
        // The extra 6pt separates the table from the terms heading.
        y2 += auditGridH + 6f

        // Terms & Conditions
        canvas2.drawRect(30f, y2, 565f, y2 + 13f, fillPaint)
        canvas2.drawRect(30f, y2, 565f, y2 + 13f, linePaint)
        boldTextPaint.textSize = 8f
        drawStaticText(canvas2, "প্রদানের শর্তাবলী (Terms & Conditions)", 34f, y2 + 2f, CONTENT_WIDTH - 20f, boldTextPaint)
        boldTextPaint.textSize = 7.5f
        y2 += 16f

        // Only the first ten terms are listed, in two columns of five
        val terms = if (language == "en") TERMS_EN else TERMS_BN
        textPaint.textSize = 6.2f
        // Each column is 263.5 wide. The right column starts 8pt after the left one ends, at x
        // 303.5.
        val colWidth = 531f / 2f - 2f

        // Each column keeps its own running y, since terms wrap to different heights. The section
        // then continues 4pt below the taller column.
        var leftY = y2
        terms.take(5).forEach { termText ->
            val hT = drawStaticText(canvas2, termText, 32f, leftY, colWidth, textPaint, Layout.Alignment.ALIGN_NORMAL, 1.08f)
            leftY += hT + 2.5f
        }

        var rightY = y2
        terms.drop(5).take(5).forEach { termText ->
            val hT = drawStaticText(canvas2, termText, 32f + colWidth + 8f, rightY, colWidth, textPaint, Layout.Alignment.ALIGN_NORMAL, 1.08f)
            rightY += hT + 2.5f
        }

        y2 = maxOf(leftY, rightY) + 4f
        textPaint.textSize = 7.5f

        // Multi-Person Approval Section
        canvas2.drawRect(30f, y2, 565f, y2 + 13f, fillPaint)
        canvas2.drawRect(30f, y2, 565f, y2 + 13f, linePaint)
        boldTextPaint.textSize = 8f
        drawStaticText(canvas2, "মঞ্জুরীকরণ স্বাক্ষর (Approval Signatures)", 34f, y2 + 2f, CONTENT_WIDTH - 20f, boldTextPaint)
        boldTextPaint.textSize = 7.5f
        y2 += 16f

        val approvalRoles = listOf(
            "পণ্য ডেলিভারির স্বাক্ষর",
            "তদন্তকারীর স্বাক্ষর",
            "ব্রাঞ্চ ম্যানেজারের স্বাক্ষর",
            "তথ্য যাচাই স্বাক্ষর",
            "এরিয়া ম্যানেজারের স্বাক্ষর",
            "অনুমোদন স্বাক্ষর"
        )
        // Six roles share 531 points, so each box is 88.5 wide. The signature line is inset 4pt on
        // each side with the role centred beneath it.
        val boxW = 531f / approvalRoles.size

        approvalRoles.forEachIndexed { index, role ->
            val startX = 32f + index * boxW
            val lineY = y2 + 18f
            canvas2.drawLine(startX + 4f, lineY, startX + boxW - 4f, lineY, linePaint)
            textPaint.textSize = 6f
            drawStaticText(canvas2, role, startX + 2f, y2 + 21f, boxW - 4f, textPaint, Layout.Alignment.ALIGN_CENTER)
        }
        // Moves past the 18pt line offset, the role labels and a gap.
        y2 += 34f

        // Remarks Section
        textPaint.textSize = 7.5f
        canvas2.drawRect(30f, y2, 565f, y2 + 20f, linePaint)
        boldTextPaint.textSize = 7f
        drawStaticText(canvas2, "মন্তব্য ঃ", 34f, y2 + 3f, 60f, boldTextPaint)
        boldTextPaint.textSize = 7.5f
        // Moves past the 20pt remarks box plus a 4pt gap.
        y2 += 24f

        // Acknowledgment Section
        canvas2.drawRect(30f, y2, 565f, y2 + 13f, fillPaint)
        canvas2.drawRect(30f, y2, 565f, y2 + 13f, linePaint)
        boldTextPaint.textSize = 8f
        drawStaticText(canvas2, "প্রাপ্তিস্বীকার পত্র ও অঙ্গীকার নামা", 34f, y2 + 2f, CONTENT_WIDTH - 20f, boldTextPaint)
        boldTextPaint.textSize = 7.5f
        y2 += 16f

        val ackText = "আমি আবেদনকারী/কারিণী $customerNameVal, $shopName এর নিয়মাবলী পাঠ করেছি এবং এই মর্মে অঙ্গীকার করছি যে, আমার দেওয়া অপর পৃষ্ঠায় বর্ণিত তথ্যাদি সত্য এবং আমি আরও অঙ্গীকার করছি যে, আমি কাহারও দ্বারা প্রভাবিত না হইয়া স্বেচ্ছায় এবং স্বজ্ঞানে $shopName হতে $totalAmount টাকা মূল্যের $fullProductName ভাড়ায় গ্রহণ করলাম। উক্ত পণ্য সামগ্রীর সমুদয় টাকা উপরোল্লেখিত শর্তাবলী সাপেক্ষে প্রদানে বাধ্য থাকব। যদি উপরোল্লেখিত শর্তাবলী সাপেক্ষে সমুদয় টাকা প্রদানে ব্যর্থ হই তাহলে $shopName এর প্রোপ্রাইটর/ম্যানেজার আমার বিরুদ্ধে যে ব্যবস্থা গ্রহণ করবে তাতে আমার এবং আমার ওয়ারিশগণের কোন ওজর আপত্তি আইনগত গ্রহণযোগ্য হবে না। আর ভাড়ার সমুদয় টাকা পরিশোধ করার পূর্বে আমার মৃত্যু হলে অবশিষ্ট টাকা আমার ওয়ারিশগণ প্রদান করতে বাধ্য থাকবে।"
        val hAck = drawStaticText(canvas2, ackText, 32f, y2, 531f, textPaint, Layout.Alignment.ALIGN_NORMAL, 1.1f)
        y2 += hAck + 5f

        // Three 177-point columns: signature label, full name, and father/spouse name.
        drawStaticText(canvas2, "গ্রহীতার স্বাক্ষর: .......................................", 32f, y2, 177f, boldTextPaint)
        drawStaticText(canvas2, "পূর্ণনাম: $customerNameVal", 32f + 177f, y2, 177f, textPaint)
        drawStaticText(canvas2, "পিতা/স্বামী: $fatherNameVal", 32f + 2 * 177f, y2, 177f, textPaint)

        // The signature image covers x 79 to 144 over this page's signature dots, and is skipped
        // on blank forms.
        if (customerSignatureBitmap != null && !isBlank) {
            val destRect = RectF(32f + 47f, y2 - 2f, 32f + 112f, y2 + 12f)
            val srcRect = Rect(0, 0, customerSignatureBitmap.width, customerSignatureBitmap.height)
            canvas2.drawBitmap(customerSignatureBitmap, srcRect, destRect, null)
        }

        y2 += 12f
        // Composed from the already-formatted present-address parts, so missing parts show as
        // dots.
        val currAddress = "$presentVillageVal, $presentThanaVal, $presentDistrictVal"
        drawStaticText(canvas2, "ঠিকানা: $currAddress", 32f, y2, 531f * 0.7f, textPaint)
        drawStaticText(canvas2, "সদস্য নং: $formattedMemberNo", 32f + 531f * 0.7f, y2, 531f * 0.3f, textPaint, Layout.Alignment.ALIGN_OPPOSITE)

        y2 += 14f
        val witnessTop = y2
        // Splits the width at x 325.85. Witnesses go on the left (289.85 wide) and the attachment
        // checklist goes on the right, separated by a 44pt vertical rule.
        val witnessSplitX = 32f + 527f * 0.55f + 4f
        canvas2.drawLine(witnessSplitX, witnessTop, witnessSplitX, witnessTop + 44f, linePaint)

        boldTextPaint.textSize = 7f
        drawStaticText(canvas2, "স্বাক্ষীগণের স্বাক্ষর ঃ", 32f, witnessTop, 527f * 0.55f, boldTextPaint)
        boldTextPaint.textSize = 7.5f

        y2 += 10f
        textPaint.textSize = 6.5f

        // `getOrNull` gives null for indexes past the end of the list, so a witness list with
        // fewer than three entries prints dots for the missing rows instead of failing.
        val wit1 = customer?.witnesses?.getOrNull(0)
        val wit2 = customer?.witnesses?.getOrNull(1)
        val wit3 = customer?.witnesses?.getOrNull(2)

        val w1Txt = if (!isBlank && wit1 != null) "${wit1.name} (${wit1.phone})" else dot(32)
        drawStaticText(canvas2, "১। $w1Txt", 32f, y2, 527f * 0.55f, textPaint)
        y2 += 10f
        val w2Txt = if (!isBlank && wit2 != null) "${wit2.name} (${wit2.phone})" else dot(32)
        drawStaticText(canvas2, "২। $w2Txt", 32f, y2, 527f * 0.55f, textPaint)
        y2 += 10f
        val w3Txt = if (!isBlank && wit3 != null) "${wit3.name} (${wit3.phone})" else dot(32)
        drawStaticText(canvas2, "৩। $w3Txt", 32f, y2, 527f * 0.55f, textPaint)

        boldTextPaint.textSize = 7f
        val checklistX = witnessSplitX + 4f
        drawStaticText(canvas2, "সংযুক্তি ঃ", checklistX, witnessTop, 527f * 0.45f, boldTextPaint)
        boldTextPaint.textSize = 7.5f

        // Checklist rows start level with the first witness row
        y2 -= 20f
        // On filled forms only the first two attachments are ticked; the last two always print an
        // empty box.
        val checkMark = if (!isBlank) "[✓]" else "[  ]"
        drawStaticText(canvas2, "$checkMark ১. আবেদনকারীর NID / জন্ম সনদ", checklistX, y2, 527f * 0.45f, textPaint)
        y2 += 10f
        drawStaticText(canvas2, "$checkMark ২. জামিনদারের NID কপি", checklistX, y2, 527f * 0.45f, textPaint)
        y2 += 10f
        drawStaticText(canvas2, "[  ] ৩. বিদ্যুৎ / গ্যাস বিলের কপি", checklistX, y2, 527f * 0.45f, textPaint)
        y2 += 10f
        drawStaticText(canvas2, "[  ] ৪. ব্যাংক চেক পাতা / ছবি", checklistX, y2, 527f * 0.45f, textPaint)

        // Page 2 Footer
        textPaint.textSize = 7.5f
        canvas2.drawLine(30f, MARGIN_BOTTOM - 14f, 565f, MARGIN_BOTTOM - 14f, linePaint)
        textPaint.textSize = 6.5f
        textPaint.color = Color.rgb(71, 85, 105)
        drawStaticText(canvas2, "পৃষ্ঠা ২/২ • সদস্য নং: $formattedMemberNo", 32f, MARGIN_BOTTOM - 11f, 150f, textPaint)
        // The print timestamp uses the device clock and default time zone at generation time.
        val dateStr = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(Date())
        drawStaticText(canvas2, "মুদ্রণ তারিখ: $dateStr", 174f, MARGIN_BOTTOM - 11f, 297f, textPaint, Layout.Alignment.ALIGN_CENTER)
        drawStaticText(canvas2, "$shopName • Powered by JalveMex", 423f, MARGIN_BOTTOM - 11f, 140f, textPaint, Layout.Alignment.ALIGN_OPPOSITE)
        textPaint.textSize = 7.5f
        textPaint.color = Color.BLACK

        document.finishPage(page2)

        // Creates missing parent folders first. `use` closes the stream after writing, and
        // `finally` releases the document even when opening or writing the file throws.
        try {
            outputFile.parentFile?.mkdirs()
            FileOutputStream(outputFile).use { fos ->
                document.writeTo(fos)
            }
        } finally {
            document.close()
        }

        return outputFile
    }
}
