package com.callator.callator_keyboard.ui.screens

// Default content type for stock log list items: none.
internal object StockLogItemDefaultType : (Any?) -> Any? {
    /**
     * Returns null for every entry, so all rows share one content type.
     */
    override fun invoke(item: Any?): Any? = null
}
