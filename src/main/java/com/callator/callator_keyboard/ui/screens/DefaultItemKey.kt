/*
 * Item-key function that returns null for every customer.
 */
package com.callator.callator_keyboard.ui.screens

private object DefaultItemKey : (Customer) -> Any? {
    override fun invoke(item: Customer): Any? = null
}
