/*
 * Maps a list index to its stock log entry, then to that entry's content type.
 */
package com.callator.callator_keyboard.ui.screens

internal class StockLogItemTypeAt(
    private val contentType: (StockLog) -> Any?,
    private val items: kotlin.collections.List<StockLog>
) : (Int) -> Any? {
    override fun invoke(idx: Int) = contentType(items[idx])
}
