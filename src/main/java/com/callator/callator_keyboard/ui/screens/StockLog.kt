/*
 * Immutable record of one stock change, with the resulting stock level and reason.
 */
package com.callator.callator_keyboard.ui.screens

data class StockLog(
    val id: String,
    val date: String,
    val productName: String,
    val sku: String,
    val delta: Int,          // + tambah, - kurang
    val newStock: Int,
    val reason: String
)
