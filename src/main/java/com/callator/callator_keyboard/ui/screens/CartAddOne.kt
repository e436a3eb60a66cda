/*
 * Click handler that plays a haptic tick, then calls addToCart with 1 for its product and cart; it
 * checks no stock itself, so callers must gate it.
 */
package com.callator.callator_keyboard.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import com.callator.callator_keyboard.ui.hapticTick

class CartAddOne(
    private val context: Context,
    private val feedback: HapticFeedback,
    private val product: Product,
    private val cart: MutableState<Map<Product, Int>>,
) : () -> Unit {

    override fun invoke() {
        hapticTick(context, feedback)
        addToCart(cart, product, 1)
    }
}
