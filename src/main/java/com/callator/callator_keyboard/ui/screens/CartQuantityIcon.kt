/*
 * Plus icon for a cart row's increment button, tinted by whether the quantity has reached the
 * product's stock.
 */
package com.callator.callator_keyboard.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun CartQuantityIcon(qty: Int, product: Product) {
    // Tint pairs with CartRow's button background: at qty >= stock (stock 3, qty 3) it is
    // onSurfaceVariant on surfaceVariant, while below stock it is surface on onSurface.
    val contentColor =
        if (qty >= product.stock)
            MaterialTheme.colorScheme.onSurfaceVariant
        else
            MaterialTheme.colorScheme.surface

    Icon(
        imageVector = Icons.Filled.Add,
        contentDescription = null,
        modifier = Modifier.size(14.dp),
        tint = contentColor
    )
}
