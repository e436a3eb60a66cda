/*
 * Prints an order's receipt. It ticks haptic feedback, builds the line items, renders them as HTML
 * through NotaHelper and sends the result to printing with the order id in the title.
 */
package com.callator.callator_keyboard.ui.screens

import android.content.Context
import androidx.compose.ui.hapticfeedback.HapticFeedback
import com.callator.callator_keyboard.ui.hapticTick

internal class PrintNotaAction(
    private val ctx: Context,
    private val haptic: HapticFeedback,
    private val order: Order
) : () -> Unit {
    override fun invoke() {
        hapticTick(ctx, haptic)
        // With no detailed items it falls back to the order.items pairs priced 0, so (name, 2)
        // becomes (name, 2, 0).
        val items = order.itemsDetail.map { Triple(it.name, it.qty, it.price) }
            .ifEmpty { order.items.map { Triple(it.first, it.second, 0) } }
        val nota = NotaHelper.buildNotaHtmlWithConfig(
            ctx, order.id, order.date, order.customerName, items, order.total, order.cash, order.change
        )
        NotaHelper.printNota(ctx, nota, "Nota ${order.id}")
    }
}
