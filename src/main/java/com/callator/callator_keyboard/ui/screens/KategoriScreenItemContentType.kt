/*
 * Maps a list index to the content type that contentType gives for that item.
 */
package com.callator.callator_keyboard.ui.screens

internal class KategoriScreenItemContentType(
    private val contentType: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = contentType(items[index])
}
