/*
 * A key function that ignores its item and always returns null.
 */
package com.callator.callator_keyboard.ui.screens

private object NullItemKey : kotlin.Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
