/*
 * Immutable product record; stock, hpp, category and image have defaults.
 */
package com.callator.callator_keyboard.ui.screens

data class Product(
    val name: String,
    val price: Int,
    val sku: String,
    val stock: Int = 50,
    val hpp: Int = 0,
    val category: String = "Lainnya",
    val imageUri: String? = null
) {
    val profit: Int get() = price - hpp
    /**
     * Integer percent truncated toward zero: price 1500, hpp 1000 gives 33; zero price returns 0
     * instead of dividing.
     */
    val margin: Int get() = if (price == 0) 0 else (profit * 100) / price
}
