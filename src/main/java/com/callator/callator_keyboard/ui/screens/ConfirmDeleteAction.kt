package com.callator.callator_keyboard.ui.screens

// Marks the product as pending deletion so the confirmation dialog is shown.
internal class ConfirmDeleteAction(private val product: Product, private val showDeleteConfirm: androidx.compose.runtime.MutableState<Product?>) : kotlin.Function0<Unit> {
    /**
     * This only sets the state. Nothing is deleted here.
     */
    override fun invoke() { showDeleteConfirm.value = product }
}
