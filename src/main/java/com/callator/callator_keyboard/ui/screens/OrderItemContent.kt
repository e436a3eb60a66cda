/*
 * Draws one order row of a lazy list. The order is picked from items by index and shown inside a
 * rounded, outlined surface through OrderCardContent. A tap ticks haptic feedback and then stores
 * that order in the shared selectedOrder state.
 */
package com.callator.callator_keyboard.ui.screens

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.unit.dp
import com.callator.callator_keyboard.ui.hapticTick

internal class OrderItemContent(
    private val items: kotlin.collections.List<Order>,
    private val ctx: Context,
    private val haptic: HapticFeedback,
    private val selectedOrder: MutableState<Order?>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        // i must be a valid index into items, or the lookup throws IndexOutOfBoundsException.
        val order = items[i]
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .clickable {
                    hapticTick(ctx, haptic)
                    // Assigning replaces whatever order was selected before, so only one order is
                    // held at a time.
                    selectedOrder.value = order
                },
            shape = RoundedCornerShape(12.dp),
            color = MaterialTheme.colorScheme.surface,
            border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.5f))
        ) { OrderCardContent(order, ctx, haptic) }
    }
}
