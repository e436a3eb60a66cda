/*
 * Maps a list index to the key the supplied function computes for that item.
 */
package com.callator.callator_keyboard.ui.screens

internal class KeyedItemLookup(
    private val key: (Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
