/*
 * Adapts a span function that takes an item into one that takes a grid index, looking the item up
 * in the held list.
 */
package com.callator.callator_keyboard.ui.screens

private class GridItemSpanLambda(private val span: (androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope, Any?) -> androidx.compose.foundation.lazy.grid.GridItemSpan, private val items: List<Any?>) : (androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope, Int) -> androidx.compose.foundation.lazy.grid.GridItemSpan {
    override fun invoke(scope: androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope, index: Int) = span(scope, items[index])
}
