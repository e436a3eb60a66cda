/*
 * setEngine ignores its argument and getChannel always returns null.
 */
package com.callator.callator_keyboard.bridge

object FlutterKeyboardBridge {
    fun setEngine(
        e: Any,
    ) {
        // Intentionally a no-op.
    }

    fun getChannel(): Any? = null
}
