/*
 * Click handler that plays a haptic tick, records this customer in the editing state and sets the
 * add-dialog flag to true.
 */
package com.callator.callator_keyboard.ui.screens

import android.content.Context
import com.callator.callator_keyboard.ui.hapticTick

internal class EditCustomerAction(
    private val ctx: Context,
    private val haptic: androidx.compose.ui.hapticfeedback.HapticFeedback,
    private val customer: Customer,
    private val editing: androidx.compose.runtime.MutableState<Customer?>,
    private val showAddDialog: androidx.compose.runtime.MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        hapticTick(ctx, haptic)
        editing.value = customer
        showAddDialog.value = true
    }
}
