/*
 * Returns the key that key computes for the item at index i.
 */
package com.callator.callator_keyboard.ui.screens

// ── key/contentType wrappers ──────────────────────────────────────────
internal class KategoriScreenKey(private val key: (Any?) -> Any, private val items: List<Any?>) : (Int) -> Any {
    override fun invoke(i: Int): Any = key(items[i])
}
