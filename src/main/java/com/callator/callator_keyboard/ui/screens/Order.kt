/*
 * Immutable order record holding customer, name-quantity item pairs, money amounts and per-item
 * details, defaulting to empty or zero.
 */
package com.callator.callator_keyboard.ui.screens

data class Order(
    val id: String,
    val date: String,
    val customerName: String = "",
    val items: List<Pair<String, Int>> = emptyList(),
    val total: Int = 0,
    val modal: Int = 0,
    val profit: Int = 0,
    val cash: Int = 0,
    val change: Int = 0,
    val itemsDetail: List<OrderItemDetail> = emptyList()
)
