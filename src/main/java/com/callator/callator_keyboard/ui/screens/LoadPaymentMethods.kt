/*
 * Fills the payment-method state from a JSON string array in preferences, or from a built-in
 * default list when the key is absent.
 */
package com.callator.callator_keyboard.ui.screens

import androidx.compose.runtime.MutableState
import org.json.JSONArray

internal fun loadPaymentMethods(
    prefs: android.content.SharedPreferences,
    paymentMethods: MutableState<List<String>>,
) {
    try {
        val methodsJson = prefs.getString("flutter.payment_methods", null)
        val methods = if (methodsJson != null) {
            val arr = JSONArray(methodsJson)
            (0 until arr.length()).map { arr.getString(it) }
        } else {
            listOf("Tunai", "Transfer", "COD", "QRIS")
        }
        // Reached only if parsing succeeded; any exception leaves the state unchanged.
        paymentMethods.value = methods
    } catch (_: Exception) { /* ignore */ }
}
