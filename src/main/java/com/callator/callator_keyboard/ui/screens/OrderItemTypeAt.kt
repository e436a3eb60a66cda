/*
 * Maps a list index to its order, then to that order's content type.
 */
package com.callator.callator_keyboard.ui.screens

internal class OrderItemTypeAt(
    private val contentType: (Order) -> Any?,
    private val items: kotlin.collections.List<Order>
) : (Int) -> Any? {
    override fun invoke(idx: Int) = contentType(items[idx])
}
