/*
 * Click handler that always plays the haptic tick but calls addToCart with 1 only when it was
 * built with outOfStock false.
 */
package com.callator.callator_keyboard.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import com.callator.callator_keyboard.ui.hapticTick

class CartAddOneIfInStock(
    private val context: Context,
    private val feedback: HapticFeedback,
    private val outOfStock: Boolean,
    private val product: Product,
    private val cart: MutableState<Map<Product, Int>>,
) : () -> Unit {

    override fun invoke() {
        hapticTick(context, feedback)

        // outOfStock is the value captured at construction and is not recomputed from the cart, so
        // only the cart update is skipped here.
        if (!outOfStock) {
            addToCart(cart, product, 1)
        }
    }
}
