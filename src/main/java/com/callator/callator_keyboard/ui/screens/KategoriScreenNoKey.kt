/*
 * A function that returns null for any item it is given.
 */
package com.callator.callator_keyboard.ui.screens

internal object KategoriScreenNoKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?) : Nothing? = null
}
