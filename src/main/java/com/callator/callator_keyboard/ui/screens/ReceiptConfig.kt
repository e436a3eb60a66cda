/*
 * Immutable receipt settings; every field has a default, so ReceiptConfig() alone yields a
 * complete configuration whose footer spans lines.
 */
package com.callator.callator_keyboard.ui.screens

data class ReceiptConfig(
    val storeName: String = "CALLATOR STORE",
    val address: String = "Jl. Callator No. 88",
    val phone: String = "0800-0000-0000",
    val footer: String = "Terima kasih\nBarang yang sudah dibeli\ntidak dapat ditukar/dikembalikan",
    val logoUri: String? = null
)
