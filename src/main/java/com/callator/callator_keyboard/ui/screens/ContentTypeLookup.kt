/*
 * Maps a list index to the content type of the item at that position, using the supplied function.
 */
package com.callator.callator_keyboard.ui.screens

internal class ContentTypeLookup(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
