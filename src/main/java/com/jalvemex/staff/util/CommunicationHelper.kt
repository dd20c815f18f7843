package com.jalvemex.staff.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast

import java.net.URLEncoder

/**
 * Intent helpers that hand calls, chats and SMS over to external apps
 * (dialer, WhatsApp, SMS app) instead of placing them directly.
 */
object CommunicationHelper {

    /**
     * Opens the dialer with the customer's digits filled in.
     */
    fun makePhoneCall(context: Context, rawPhone: String) {
        val cleaned = rawPhone.replace(Regex("[^0-9+]"), "")
        if (cleaned.isBlank()) {
            Toast.makeText(context, "Invalid phone number", Toast.LENGTH_SHORT).show()
            return
        }
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$cleaned"))
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(context, "Cannot open dialer: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Dispatches a WhatsApp chat session link (with optional pre-populated template text).
     */
    fun openWhatsApp(context: Context, rawPhone: String, message: String = "") {
        var digits = rawPhone.replace(Regex("[^0-9]"), "")
        // Prepend the Bangladesh country code (880) to numbers that don't already carry it
        if (!digits.startsWith("880")) {
            if (digits.startsWith("0")) {
                digits = "880${digits.substring(1)}"
            } else {
                digits = "880$digits"
            }
        }
        val encodedMsg = URLEncoder.encode(message, "UTF-8")
        val uri = Uri.parse("https://wa.me/$digits?text=$encodedMsg")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(context, "WhatsApp is not installed", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Dispatches SMS messaging app with direct digits and pre-populated SMS body.
     */
    fun openSms(context: Context, rawPhone: String, message: String) {
        val cleaned = rawPhone.replace(Regex("[^0-9+]"), "")
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:$cleaned"))
        intent.putExtra("sms_body", message)
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(context, "Cannot open SMS app: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Copies a given text to clipboard.
     */
    fun copyToClipboard(context: Context, label: String, text: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        val clip = ClipData.newPlainText(label, text)
        clipboard?.setPrimaryClip(clip)
        Toast.makeText(context, "$label copied to clipboard", Toast.LENGTH_SHORT).show()
    }
}
