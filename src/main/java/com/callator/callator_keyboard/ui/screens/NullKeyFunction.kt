/*
 * A key function that yields null for every item it receives.
 */
package com.callator.callator_keyboard.ui.screens

private object NullKeyFunction : (Any?) -> Any? {
    override fun invoke(item: Any?) = null
}
