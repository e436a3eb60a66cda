/*
 * Draws one customer row in a lazy list. It picks the customer at the given index, wraps it in a
 * rounded, outlined card and hands the shared editing and dialog states down to the card content.
 */
package com.callator.callator_keyboard.ui.screens

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class CustomerListItem(
    private val items: List<Customer>,
    private val ctx: Context,
    private val haptic: androidx.compose.ui.hapticfeedback.HapticFeedback,
    private val editing: androidx.compose.runtime.MutableState<Customer?>,
    private val showAddDialog: androidx.compose.runtime.MutableState<Boolean>,
    private val showDeleteConfirm: androidx.compose.runtime.MutableState<Customer?>,
) {
    /**
     * The scope parameter is not used. Index must lie within items, or the list lookup throws.
     */
    @Composable operator fun invoke(scope: LazyItemScope, index: Int) {
        val customer = items[index]
        // The border uses the theme's outline-variant colour at 40% alpha, so the card edge stays
        // faint against the surface.
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            color = MaterialTheme.colorScheme.surface,
            border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.4f)),
        ) {
            // The same state holders are passed through unchanged, so edit or delete requests set
            // from inside the card reach whoever owns these states.
            CustomerCardContent(
                customer = customer,
                ctx = ctx,
                haptic = haptic,
                editing = editing,
                showAddDialog = showAddDialog,
                showDeleteConfirm = showDeleteConfirm,
            )
        }
    }
}
