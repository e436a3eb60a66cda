/*
 * Turns an item-based content-type function into an index-based one over the held list.
 */
package com.callator.callator_keyboard.ui.screens

private class ItemContentTypeLambda(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
