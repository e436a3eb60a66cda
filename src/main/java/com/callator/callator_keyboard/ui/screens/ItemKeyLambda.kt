package com.callator.callator_keyboard.ui.screens

/** Maps a LazyGrid item index to its key via the items list. */
private class ItemKeyLambda(private val key: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    /**
     * An index outside items throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int) = key(items[index])
}
