/*
 * Draws one product tile in a grid. It reads the product at an index, its cart quantity and its
 * stock, and passes them to a clickable card. The card content shows the product details and,
 * while the quantity is above zero, an animated cart row. The cart map state is shared with the
 * click handler and the cart row, which both receive it directly.
 */
package com.callator.callator_keyboard.ui.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.unit.dp

@Composable
private fun ProductGridItem(
    index: Int,
    items: List<Product>,
    ctx: android.content.Context,
    haptic: HapticFeedback,
    cart: MutableState<Map<Product, Int>>,
) {
    // The index must lie within items, or the lookup throws.
    val product = items[index]
    // A product absent from the cart counts as quantity 0.
    val qty = cart.value[product] ?: 0
    val isOutOfStock = product.stock <= 0
    // The range is inclusive: stock 10 is low and 11 is not, while 0 is out of stock rather than
    // low.
    val isLowStock = product.stock in 1..10

    // Clicks stay enabled for out-of-stock products already in the cart, and the border is
    // stronger when qty is above zero.
    Surface(
        modifier = Modifier.fillMaxWidth().clickable(
            enabled = !isOutOfStock || qty > 0,
            onClick = remember(ctx, haptic, isOutOfStock, product) {
                // Recreated only when ctx, haptic, isOutOfStock or product change; cart is
                // not a remember key.
                CartAddOneIfInStock(ctx, haptic, isOutOfStock, product, cart)
            },
        ),
        shape = RoundedCornerShape(12.dp),
        color = MaterialTheme.colorScheme.surface,
        border = BorderStroke(1.dp,
            if (qty > 0) MaterialTheme.colorScheme.onSurface.copy(alpha = 0.2f)
            else MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.5f)
        )
    ) {
        ProductCardContent(
            product = product,
            qty = qty,
            isOutOfStock = isOutOfStock,
            isLowStock = isLowStock,
            ctx = ctx,
            haptic = haptic,
            cart = cart,
        )
    }
}

/** The tile's product details, with the cart row sliding in once the product is in the cart. */
@Composable
private fun ProductCardContent(
    product: Product,
    qty: Int,
    isOutOfStock: Boolean,
    isLowStock: Boolean,
    ctx: android.content.Context,
    haptic: HapticFeedback,
    cart: MutableState<Map<Product, Int>>,
) {
    Column(modifier = Modifier.padding(10.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        ProductInfo(product, isOutOfStock, isLowStock)
        // Shown only while qty is above zero, so qty dropping to 0 hides the row with animation.
        AnimatedVisibility(visible = qty > 0) { CartRow(ctx, haptic, product, qty, cart) }
    }
}
