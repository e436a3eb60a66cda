/*
 * Maps a list index to its order, then to the key function's result.
 */
package com.callator.callator_keyboard.ui.screens

internal class OrderItemKeyAt(
    private val key: (Order) -> Any,
    private val items: kotlin.collections.List<Order>
) : (Int) -> Any {
    override fun invoke(idx: Int) = key(items[idx])
}
