/*
 * Renders one cart line as a decrement button, the centred quantity and an increment button, wired
 * to the shared cart state through the CartRemoveOne and CartAddOne handler objects. The row reads
 * qty and product.stock only to style and enable the plus button. Each change goes through
 * addToCart, and the caller must recompose with the new qty for the count to update. The
 * AnimatedVisibilityScope receiver is required but not otherwise used here.
 */
package com.callator.callator_keyboard.ui.screens

import android.content.Context
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun AnimatedVisibilityScope.CartRow(
    context: Context,
    feedback: HapticFeedback,
    product: Product,
    qty: Int,
    cart: MutableState<Map<Product, Int>>
) {
    // Both IconButtons are 28.dp circles. Only the plus button is disabled, once qty reaches
    // product.stock (qty 3 of stock 3 disables it). The minus button stays enabled at any qty.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {

        // ➖ Decrement
        IconButton(
            onClick = remember(context, feedback, product) { CartRemoveOne(context, feedback, product, cart) },
            modifier = Modifier
                .size(28.dp)
                .clip(CircleShape)
                .background(MaterialTheme.colorScheme.surfaceVariant)
                .border(
                    width = 1.dp,
                    color = MaterialTheme.colorScheme.outlineVariant,
                    shape = CircleShape
                )
        ) {
            minusIcon()
        }

        // weight(1f) lets the count take all the width left between the two fixed 28.dp buttons.
        Text(
            text = qty.toString(),
            modifier = Modifier.weight(1f),
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center
        )

        // ➕ Increment (disabled at max stock)
        IconButton(
            onClick = remember(context, feedback, product) { CartAddOne(context, feedback, product, cart) },
            modifier = Modifier
                .size(28.dp)
                .clip(CircleShape)
                .background(
                    if (qty >= product.stock)
                        MaterialTheme.colorScheme.surfaceVariant
                    else
                        MaterialTheme.colorScheme.onSurface
                ),
            enabled = qty < product.stock
        ) {
            // The icon receives the same qty and product, so its tint switches at the same qty >=
            // stock point as the button's background and enabled flag.
            CartQuantityIcon(qty, product)
        }
    }
}
