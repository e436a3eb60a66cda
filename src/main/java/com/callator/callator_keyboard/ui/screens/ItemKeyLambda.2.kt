package com.callator.callator_keyboard.ui.screens

private class ItemKeyLambda(private val key: kotlin.Function1<Any?, Any>, private val items: List<Any?>) : kotlin.Function1<Int, Any> {
    override fun invoke(p1: Int): Any {
        // Adapts a per-element key function to the index-based form. The index must be within
        // items.
        return key.invoke(items.get(p1) as Any?)
    }
}
