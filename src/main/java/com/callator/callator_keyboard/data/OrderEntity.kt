/*
 * One order, with its items kept as a JSON string; customer defaults to "-".
 */
package com.callator.callator_keyboard.data

data class OrderEntity(
    val id: String,
    val date: Long,
    val itemsJson: String,
    val total: Int,
    val customer: String = "-"
)
