/*
 * Click handler that plays a haptic tick, then marks this customer as awaiting delete confirmation
 * by storing it in the shared state.
 */
package com.callator.callator_keyboard.ui.screens

import android.content.Context
import com.callator.callator_keyboard.ui.hapticTick

internal class DeleteCustomerAction(
    private val ctx: Context,
    private val haptic: androidx.compose.ui.hapticfeedback.HapticFeedback,
    private val customer: Customer,
    private val showDeleteConfirm: androidx.compose.runtime.MutableState<Customer?>,
) : () -> Unit {
    override fun invoke() {
        hapticTick(ctx, haptic)
        showDeleteConfirm.value = customer
    }
}
