/*
 * Wraps one product and the edit form's state holders in a no-argument callback, so a click
 * handler can open the editor for that product without a lambda. Invoking it forwards every
 * captured value to openEdit unchanged.
 */
package com.callator.callator_keyboard.ui.screens

import android.content.Context
import androidx.compose.ui.hapticfeedback.HapticFeedback

internal class OpenEditAction(private val product: Product, private val context: Context, private val feedback: HapticFeedback, private val editingProduct: androidx.compose.runtime.MutableState<Product?>, private val formName: androidx.compose.runtime.MutableState<String>, private val formPrice: androidx.compose.runtime.MutableState<String>, private val formHpp: androidx.compose.runtime.MutableState<String>, private val formStock: androidx.compose.runtime.MutableState<String>, private val formCat: androidx.compose.runtime.MutableState<String>, private val formImageUri: androidx.compose.runtime.MutableState<String?>, private val showSheet: androidx.compose.runtime.MutableState<Boolean>) : kotlin.Function0<Unit> {
    override fun invoke() {
        // Arguments follow openEdit's parameter order, with the product passed last rather than
        // first as in the constructor.
        openEdit(context, feedback, editingProduct, formName, formPrice, formHpp, formStock, formCat, formImageUri, showSheet, product)
    }
}
