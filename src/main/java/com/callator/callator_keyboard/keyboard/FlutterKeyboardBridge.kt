package com.callator.callator_keyboard.keyboard

/**
 * Placeholder bridge to Flutter: [setEngine] ignores the engine and
 * [getChannel] always returns null, so the keyboard runs standalone.
 */
object FlutterKeyboardBridge {
    fun setEngine(e: Any) = Unit

    /**
     * Always null, so every caller must handle having no channel.
     */
    fun getChannel(): Any? = null
}
