/*
 * Holds a customer's name plus optional text fields that default to empty.
 */
package com.callator.callator_keyboard.ui.screens

data class Customer(
    val name: String,
    val phone: String = "",
    val address: String = "",
    val note: String = "",
    val lastOrder: String = "",
    val date: String = ""
)
