/*
 * Maps a list index to its stock log entry, then to the key function's result.
 */
package com.callator.callator_keyboard.ui.screens

internal class StockLogItemKeyAt(
    private val key: (StockLog) -> Any,
    private val items: kotlin.collections.List<StockLog>
) : (Int) -> Any {
    override fun invoke(idx: Int) = key(items[idx])
}
