/*
 * Draws one active category as a card in a lazy list. For the category at the given index, it
 * checks whether products use it, whether orders use it and whether it is built in. It then passes
 * these flags, along with the shared editing, rename, delete-confirm, archived and categories
 * states, to KategoriScreenCategoryContent, which draws the row and handles its actions.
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

internal class KategoriScreenCategoryItem(val items: List<String>, val ctx: Context, val allProducts: List<Product>, val haptic: HapticFeedback, val editingCat: MutableState<String?>, val editName: MutableState<String>, val showDeleteConfirm: MutableState<String?>, val archived: MutableState<Set<String>>, val categories: MutableState<List<String>>) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val cat = items[index]
        // Both usage checks run again on every recomposition of this item, against the allProducts
        // list given to the class.
        val inUse = isCategoryInUse(ctx, cat, allProducts)
        val isUsedInOrders = isCategoryUsedInOrders(ctx, cat, allProducts)
        // Built-in categories
        val isDefault = defaultCategories.contains(cat)
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            color = MaterialTheme.colorScheme.surface,
            border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.4f))
        ) {
            // The MutableState arguments are the same objects for every item, so a write made
            // inside one row can be read by the others.
            KategoriScreenCategoryContent(
                cat,
                isDefault,
                inUse,
                allProducts,
                isUsedInOrders,
                ctx,
                haptic,
                editingCat,
                editName,
                showDeleteConfirm,
                archived,
                categories
            )
        }
    }
}
