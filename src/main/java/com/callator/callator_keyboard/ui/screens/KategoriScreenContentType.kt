/*
 * Adapts a per-item contentType function into a lookup by index over items.
 */
package com.callator.callator_keyboard.ui.screens

internal class KategoriScreenContentType(private val contentType: (Any?) -> Any, private val items: List<Any?>) : (Int) -> Any {
    override fun invoke(i: Int): Any = contentType(items[i])
}
