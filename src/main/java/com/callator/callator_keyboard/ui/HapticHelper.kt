/*
 * Gives key-press feedback: it reads a vibration flag from shared preferences, then fires a
 * Compose long-press haptic and an 18 ms one-shot vibration through whichever vibrator API the SDK
 * level offers. hapticClick and hapticSelection only delegate to hapticTick, so all three behave
 * the same. Any exception is swallowed, so a failure can leave feedback partial or absent but
 * never reaches the caller.
 */
package com.callator.callator_keyboard.ui

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

/** Haptic feedback plus an 18 ms vibration. Skipped when the vibration preference is off. */
fun hapticTick(context: Context, haptic: HapticFeedback) {
    try {
        val prefs = context.getSharedPreferences(
            "FlutterSharedPreferences",
            Context.MODE_PRIVATE
        )
        // A missing key defaults to true, so feedback stays on until the flag is stored as false;
        // returning here skips both the haptic and the vibration.
        if (!prefs.getBoolean("flutter.vibration", true)) return

        haptic.performHapticFeedback(HapticFeedbackType.LongPress)

        // From API 31 the vibrator comes from VibratorManager, before that from VIBRATOR_SERVICE;
        // the safe casts give null on a mismatch, which skips only the vibration because the
        // haptic has already run.
        val vibrator: Vibrator? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val vm = context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as? VibratorManager
            vm?.defaultVibrator
        } else {
            @Suppress("DEPRECATION")
            context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
        }

        if (vibrator != null) {
            // VibrationEffect exists from API 26, so older devices use the deprecated millisecond
            // overload with the same 18 ms.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(18, VibrationEffect.DEFAULT_AMPLITUDE))
            } else {
                @Suppress("DEPRECATION")
                vibrator.vibrate(18)
            }
        }
    } catch (e: Exception) {
        // ignore vibration errors
    }
}

/** Same as [hapticTick]. */
fun hapticClick(context: Context, haptic: HapticFeedback) {
    hapticTick(context, haptic)
}

/** Same as [hapticTick]. */
fun hapticSelection(context: Context, haptic: HapticFeedback) {
    hapticTick(context, haptic)
}
