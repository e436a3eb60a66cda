/*
 * Renders one product row of a lazy list as a bordered, clickable card. The class holds the
 * product list together with the shared edit-form and dialog state holders. Invoking it with a
 * lazy item index picks the product and derives a stock label and colour from its stock count. It
 * then draws a Surface whose click calls openEdit for that product. The card's inner content is
 * delegated to ProdukCardContent, which also receives the delete-confirmation state.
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.unit.dp

internal class ProdukItemContent(
    private val items: List<Product>,
    private val ctx: Context,
    private val haptic: HapticFeedback,
    private val editingProduct: MutableState<Product?>,
    private val formName: MutableState<String>,
    private val formPrice: MutableState<String>,
    private val formHpp: MutableState<String>,
    private val formStock: MutableState<String>,
    private val formCat: MutableState<String>,
    private val formImageUri: MutableState<String?>,
    private val showSheet: MutableState<Boolean>,
    private val showDeleteConfirm: MutableState<Product?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index is the lazy-list index, so items must be the same list the item count came from.
        val product = items[index]
        // Stock thresholds: 0 gives "Habis", 1 to 10 gives "Menipis • n" (7 gives "Menipis • 7"),
        // and above 10 gives "Stok n". A negative count falls into the second branch.
        val stockLabel = when { product.stock == 0 -> "Habis"; product.stock <= 10 -> "Menipis • ${product.stock}"; else -> "Stok ${product.stock}" }
        // Colour uses the same thresholds as the label, so both must change together; the amber
        // literal marks low stock.
        val stockColor = when { product.stock == 0 -> MaterialTheme.colorScheme.error; product.stock <= 10 -> Color(0xFFB45309); else -> MaterialTheme.colorScheme.onSurfaceVariant }
        Surface(
            modifier        = Modifier.fillMaxWidth().clickable { openEdit(ctx, haptic, editingProduct, formName, formPrice, formHpp, formStock, formCat, formImageUri, showSheet, product) },
            shape           = RoundedCornerShape(12.dp),
            color           = MaterialTheme.colorScheme.surface,
            tonalElevation  = 0.dp,
            shadowElevation = 0.dp,
            border          = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.5f)),
        ) {
            // The row's own click opens the editor, while ProdukCardContent gets the same form
            // state plus showDeleteConfirm.
            ProdukCardContent(product, stockLabel, stockColor, ctx, haptic, editingProduct, formName, formPrice, formHpp, formStock, formCat, formImageUri, showSheet, showDeleteConfirm)
        }
    }
}
