package com.callator.callator_keyboard.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.callator.callator_keyboard.ui.hapticTick

// ── Customer field with auto-suggestion dropdown ────────
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun CustomerField(
    context: Context,
    selectedName: String,
    customers: List<Customer>,
    customerNames: List<String>,
    onSelectedNameChange: (String) -> Unit,
    onCustomersChange: (List<Customer>) -> Unit,
) {
    // Auto-suggestion: show dropdown when the field has text.
    // isMenuOpen drives both the dropdown visibility and the field's trailing icon.
    var isMenuOpen by remember { mutableStateOf(false) }

    // The icon uses a case-insensitive substring match against saved names. The add-new entry
    // below uses exact membership in customerNames instead, so typing "bud" while "Budi" is saved
    // shows the search icon and still offers to create "bud".
    val hasExistingMatches = selectedName.isNotBlank() &&
        customers.any { it.name.contains(selectedName, ignoreCase = true) }
    val isNewName = selectedName.isNotBlank() && !hasExistingMatches

    ExposedDropdownMenuBox(
        expanded = isMenuOpen,
        onExpandedChange = { isMenuOpen = it },
    ) {
        // Typing opens the menu only while the text is non-blank, so clearing the field closes it.
        // The trailing icon toggles the menu regardless of the text.
        OutlinedTextField(
            value = selectedName,
            onValueChange = {
                onSelectedNameChange(it)
                isMenuOpen = it.isNotBlank()
            },
            label = { Text("Pelanggan", fontSize = 11.sp) },
            singleLine = true,
            modifier = Modifier.menuAnchor().fillMaxWidth(),
            textStyle = LocalTextStyle.current.copy(fontSize = 13.sp),
            trailingIcon = {
                IconButton(onClick = { isMenuOpen = !isMenuOpen }) {
                    Icon(
                        if (isNewName) Icons.Default.PersonAdd else Icons.Default.Search,
                        contentDescription = if (isNewName) "Tambah pelanggan baru" else "Cari pelanggan",
                        modifier = Modifier.size(18.dp),
                    )
                }
            },
        )

        ExposedDropdownMenu(
            expanded = isMenuOpen,
            onDismissRequest = { isMenuOpen = false },
        ) {
            // Every customer is listed whatever has been typed. The typed text only decides the
            // icon and whether the add-new entry appears.
            customers.forEach { customer ->
                DropdownMenuItem(
                    text = {
                        Column {
                            Text(customer.name, fontSize = 13.sp, fontWeight = FontWeight.Medium)
                            if (customer.phone.isNotBlank() || customer.address.isNotBlank()) {
                                // Blank parts are dropped before joining, so a phone alone shows
                                // just the phone, and phone plus address shows "phone • address".
                                val sub = listOf(customer.phone, customer.address).filter { it.isNotBlank() }.joinToString(" • ")
                                Text(sub, fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                            }
                        }
                    },
                    onClick = {
                        onSelectedNameChange(customer.name)
                        isMenuOpen = false
                    },
                    leadingIcon = {
                        Icon(Icons.Default.Person, contentDescription = null, modifier = Modifier.size(18.dp))
                    },
                )
            }

            // Show "add new customer" when typed name isn't empty and doesn't exist
            if (selectedName.isNotBlank() && selectedName !in customerNames) {
                // Clicking saves first and then reloads, so the list passed up reflects what
                // storage now holds, including the new customer.
                DropdownMenuItem(
                    text = {
                        Text(
                            "Buat \"$selectedName\" sebagai pelanggan baru",
                            fontSize = 12.sp,
                            color = MaterialTheme.colorScheme.primary,
                        )
                    },
                    onClick = {
                        upsertCustomer(context, Customer(selectedName))
                        onCustomersChange(loadCustomers(context))
                        isMenuOpen = false
                    },
                    leadingIcon = {
                        Icon(Icons.Default.PersonAdd, contentDescription = null, modifier = Modifier.size(18.dp))
                    },
                )
            }
        }
    }
}

// ── Shared cart content: customer field + item list + option picker ─
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun CartContent(
    context: Context,
    haptics: androidx.compose.ui.hapticfeedback.HapticFeedback,
    cartItems: Map<Product, Int>,
    onCartItemsChange: (Map<Product, Int>) -> Unit,
    onCartOpenChange: (Boolean) -> Unit,
    addToCart: (Product, Int) -> Unit,
    selectedCustomer: String,
    onSelectedCustomerChange: (String) -> Unit,
    customers: List<Customer>,
    customerNames: List<String>,
    onCustomersChange: (List<Customer>) -> Unit,
    selectedOption: String,
    options: List<String>,
    onOptionSelected: (String) -> Unit,
) {
    // The customer field and option picker keep their natural height. The item list takes the
    // remaining space through weight(1f), so the option picker stays pinned at the bottom.
    Column {
        // ── Customer field (fixed at top) ──
        Column(modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp)) {
            CustomerField(
                context = context,
                selectedName = selectedCustomer,
                customers = customers,
                customerNames = customerNames,
                onSelectedNameChange = onSelectedCustomerChange,
                onCustomersChange = onCustomersChange,
            )
        }

        // ── Item list (scrollable) ──
        LazyColumn(modifier = Modifier.weight(1f).padding(horizontal = 12.dp)) {
            // Only PRODUCT_DATA entries are listed. Products of other types stay in cartItems but
            // get no row here.
            val productEntries = cartItems.filter { it.key.type == ProductType.PRODUCT_DATA }
            // Rows are keyed by product name, and LazyColumn requires unique keys, so two listed
            // products sharing a name would break the list.
            items(productEntries.toList(), key = { it.first.name }) { (product, qty) ->
                Row(
                    modifier = Modifier.fillMaxWidth().padding(vertical = 3.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Column(modifier = Modifier.weight(1f)) {
                        Text(
                            product.name, maxLines = 1, overflow = TextOverflow.Ellipsis,
                            fontSize = 11.sp, fontWeight = FontWeight.Medium,
                        )
                        // A unit price with its count, e.g. "<formatted sell> × 3". The unit price
                        // is not multiplied by the quantity.
                        Text(
                            "${product.sell.format()} × $qty",
                            fontSize = 10.sp, color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // At quantity 1 the product is removed from the map outright rather than
                        // decremented to 0.
                        HoldRepeatButton(
                            text = "−",
                            onClick = {
                                hapticTick(context, haptics)
                                if (qty == 1) {
                                    // Removing the last unit drops the product; an empty cart closes
                                    val remaining = cartItems - product
                                    onCartItemsChange(remaining)
                                    // Emptiness is checked on the whole cart, so hidden
                                    // non-PRODUCT_DATA items keep the cart open after the last
                                    // listed product is removed.
                                    if (remaining.isEmpty()) {
                                        onCartOpenChange(false)
                                    }
                                } else {
                                    // Reached only when qty is not 1, so this path never removes
                                    // the entry itself.
                                    addToCart(product, -1)
                                }
                            },
                            fontSize = 16.sp, fontWeight = FontWeight.Bold,
                            modifier = Modifier.size(width = 26.dp, height = 24.dp),
                        )
                        Text("$qty", fontSize = 11.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(horizontal = 2.dp))
                        HoldRepeatButton(
                            text = "+",
                            onClick = {
                                hapticTick(context, haptics)
                                addToCart(product, 1)
                            },
                            fontSize = 16.sp, fontWeight = FontWeight.Bold,
                            modifier = Modifier.size(width = 26.dp, height = 24.dp),
                        )
                    }
                }
            }
        }

        // ── Option picker ──
        var isOptionMenuOpen by remember { mutableStateOf(false) }
        ExposedDropdownMenuBox(
            expanded = isOptionMenuOpen,
            onExpandedChange = { isOptionMenuOpen = it },
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp),
        ) {
            // The field is read-only with a no-op onValueChange. selectedOption changes only
            // through the menu items below.
            OutlinedTextField(
                value = selectedOption,
                onValueChange = {},
                readOnly = true,
                singleLine = true,
                modifier = Modifier.menuAnchor().fillMaxWidth(),
                textStyle = LocalTextStyle.current.copy(fontSize = 13.sp),
            )
            ExposedDropdownMenu(
                expanded = isOptionMenuOpen,
                onDismissRequest = { isOptionMenuOpen = false },
            ) {
                options.forEach { option ->
                    DropdownMenuItem(
                        text = { Text(option, fontSize = 13.sp) },
                        onClick = {
                            onOptionSelected(option)
                            isOptionMenuOpen = false
                        },
                    )
                }
            }
        }
    }
}
