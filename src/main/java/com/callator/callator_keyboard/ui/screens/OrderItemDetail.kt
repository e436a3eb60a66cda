/*
 * Immutable order line holding name, quantity, price and hpp values.
 */
package com.callator.callator_keyboard.ui.screens

data class OrderItemDetail(
    val name: String,
    val qty: Int,
    val price: Int,
    val hpp: Int
)
