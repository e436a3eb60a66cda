/*
 * Wraps a lifecycle observer as a Compose disposable result, so disposing the effect detaches the
 * observer from the owner's lifecycle.
 */
package com.callator.callator_keyboard.ui.screens

import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

private class LifecycleObserverDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
) : androidx.compose.runtime.DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
