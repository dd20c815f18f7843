/*
 * Gives short user feedback by playing a beep on the notification stream and then a brief
 * vibration, each step swallowing its own errors.
 */
package com.jalvemex.staff.util

import android.content.Context
import android.media.AudioManager
import android.media.ToneGenerator
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager

/**
 * Short device feedback: a beep followed by a brief vibration.
 */
object FeedbackUtil {
    /**
     * Created once, when the object is first used, and reused for every beep; it stays null if
     * construction fails, and playBeep then does nothing.
     */
    private var toneGenerator: ToneGenerator? = null

    init {
        try {
            toneGenerator = ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80)
        } catch (_: Exception) {}
    }

    fun beepAndVibrate(context: Context) {
        fun playBeep() {
            try {
                toneGenerator?.startTone(ToneGenerator.TONE_PROP_BEEP, 120)
            } catch (_: Exception) {}
        }

        fun playVibration() {
            try {
                // Android 12 (API 31) and later reach the vibrator through VibratorManager; older
                // versions use the Vibrator service directly, both for 80 ms.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    val vm = context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as? VibratorManager
                    vm?.defaultVibrator?.vibrate(VibrationEffect.createOneShot(80, VibrationEffect.DEFAULT_AMPLITUDE))
                } else {
                    @Suppress("DEPRECATION")
                    val v = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
                    @Suppress("DEPRECATION")
                    v?.vibrate(80)
                }
            } catch (_: Exception) {}
        }

        playBeep()
        playVibration()
    }
}
