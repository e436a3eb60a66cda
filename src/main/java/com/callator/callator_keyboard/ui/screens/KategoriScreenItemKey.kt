/*
 * Turns a per-item key function into an index lookup, reading items on each call.
 */
package com.callator.callator_keyboard.ui.screens

// ── key/contentType wrappers ──────────────────────────────────────────
internal class KategoriScreenItemKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
