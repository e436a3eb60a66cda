/*
 * Draws one archived category as a row of a lazy list. The row uses the index the list passes to
 * pick the category name from items and wraps it in a faded, rounded card. It then hands the
 * drawing and the actions to KategoriScreenArchivedContent, together with the shared archived and
 * categories states.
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
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.unit.dp

internal class KategoriScreenArchivedItem(val items: List<String>, val ctx: Context, val haptic: HapticFeedback, val archived: MutableState<Set<String>>, val categories: MutableState<List<String>>) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie inside items, so the list should be sized from this same list, or
        // this throws.
        val cat = items[index]
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.4f),
            border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.3f))
        ) {
            KategoriScreenArchivedContent(ctx, haptic, cat, archived, categories)
        }
    }
}
