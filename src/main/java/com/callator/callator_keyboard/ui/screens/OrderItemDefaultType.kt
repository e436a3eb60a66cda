package com.callator.callator_keyboard.ui.screens

// Default content type for order list items: none.
internal object OrderItemDefaultType : (Any?) -> Any? {
    /**
     * Returns null for every order, so all rows share one content type.
     */
    override fun invoke(item: Any?): Any? = null
}
