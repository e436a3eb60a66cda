/*
 * Recomputes the customer suggestion list from the current search text and writes custFiltered
 * once per call.
 */
package com.callator.callator_keyboard.ui.screens

import androidx.compose.runtime.MutableState

fun filterCustomers(
    customerName: MutableState<String>,
    allCustomers: MutableState<List<Customer>>,
    custFiltered: MutableState<List<Customer>>
) {
    custFiltered.value = if (customerName.value.isBlank()) {
        // Blank or whitespace-only text shows the last five entries in reverse, so with customers
        // A to G it yields G, F, E, D, C.
        allCustomers.value.takeLast(5).reversed()
    } else {
        // Name matching ignores case but phone matching does not; take(5) keeps the first five
        // matches in list order.
        allCustomers.value.filter {
            it.name.contains(customerName.value, ignoreCase = true) ||
                    it.phone.contains(customerName.value)
        }.take(5)
    }
}
