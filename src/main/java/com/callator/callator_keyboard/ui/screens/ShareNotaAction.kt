/*
 * Shares an order's receipt as text. It ticks haptic feedback, builds the line items, formats them
 * through NotaHelper and passes the text to NotaHelper.shareNota.
 */
package com.callator.callator_keyboard.ui.screens

import android.content.Context
import androidx.compose.ui.hapticfeedback.HapticFeedback
import com.callator.callator_keyboard.ui.hapticTick

internal class ShareNotaAction(
    private val ctx: Context,
    private val haptic: HapticFeedback,
    private val order: Order
) : () -> Unit {
    override fun invoke() {
        hapticTick(ctx, haptic)
        // This uses the same fallback as printing: when itemsDetail is empty, each items pair gets
        // price 0.
        val items = order.itemsDetail.map { Triple(it.name, it.qty, it.price) }
            .ifEmpty { order.items.map { Triple(it.first, it.second, 0) } }
        val nota = NotaHelper.buildNotaTextWithConfig(
            ctx, order.id, order.date, order.customerName, items, order.total, order.cash, order.change
        )
        NotaHelper.shareNota(ctx, nota)
    }
}
