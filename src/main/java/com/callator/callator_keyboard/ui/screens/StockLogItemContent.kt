/*
 * Draws one stock log row of a lazy list as a rounded, outlined surface. The entry is picked by
 * index, and StockLogCardContent receives it along with whether its delta is positive.
 */
package com.callator.callator_keyboard.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class StockLogItemContent(
    private val items: kotlin.collections.List<StockLog>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        val entry = items[i]
        // Only a delta above zero counts as an addition, so delta 0 and any negative delta both
        // give false.
        val isAddition = entry.delta > 0
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            color = MaterialTheme.colorScheme.surface,
            border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.3f))
        ) { StockLogCardContent(isAddition, entry) }
    }
}
