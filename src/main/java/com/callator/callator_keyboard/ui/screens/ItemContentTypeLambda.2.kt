package com.callator.callator_keyboard.ui.screens

private class ItemContentTypeLambda(private val contentType: kotlin.Function1<Any?, Any?>, private val items: List<Any?>) : kotlin.Function1<Int, Any?> {
    override fun invoke(p1: Int): Any? {
        // Same index-to-element adaptation for content type. A null result is passed through.
        return contentType.invoke(items.get(p1) as Any?)
    }
}
