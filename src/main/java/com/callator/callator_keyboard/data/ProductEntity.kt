/*
 * One product record; createdAt defaults to current epoch milliseconds when the object is built.
 */
package com.callator.callator_keyboard.data

data class ProductEntity(
    val id: String,
    val name: String,
    val category: String,
    val price: Int,
    val stock: Int,
    val sku: String,
    val description: String,
    val createdAt: Long = System.currentTimeMillis()
)
