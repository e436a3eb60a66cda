/*
 * One text template, not a favorite by default and stamped with its creation time.
 */
package com.callator.callator_keyboard.data

data class TemplateEntity(
    val id: String,
    val title: String,
    val category: String,
    val content: String,
    val favorite: Boolean = false,
    val createdAt: Long = System.currentTimeMillis()
)
