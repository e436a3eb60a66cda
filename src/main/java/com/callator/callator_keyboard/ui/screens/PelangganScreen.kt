/*
 * Shows the stored customer list and lets the user add, edit and delete customers through two
 * dialogs. The list is read from storage once and replaced with a fresh read after every write, so
 * storage stays the source of truth and the header count follows it. The three dialog states
 * (editing, showAddDialog, showDeleteConfirm) belong to the screen and are handed down to each
 * card, whose edit and delete buttons open the dialogs by setting them. Saving goes through
 * upsertCustomer, or through saveCustomers and then upsertCustomer when a customer is renamed;
 * deleting goes through saveCustomers on a list with the customer removed.
 */
package com.callator.callator_keyboard.ui.screens

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.callator.callator_keyboard.ui.hapticTick

/**
 * Renders the header, the list or its empty text, and whichever dialog its state calls for; both
 * dialogs sit outside the Column, so they cover the whole screen.
 */
@Composable
fun PelangganScreen() {
    // The context reaches the customer storage helpers and hapticTick, both here and in every
    // card.
    val context = LocalContext.current
    val haptic = LocalHapticFeedback.current

    // The same flutter.customers list that Kasir's picker and saveOrderToHistory use.
    val customers = remember { mutableStateOf<List<Customer>>(loadCustomers(context)) }

    // editing is null while adding; the dialog flag serves both, as EditCustomerAction sets them.
    val editing = remember { mutableStateOf<Customer?>(null) }
    // Opens the add/edit dialog; editing decides which of the two it is.
    val showAddDialog = remember { mutableStateOf(false) }
    // Holds the customer waiting for delete confirmation; the confirmation dialog is shown only
    // while this is non-null.
    val showDeleteConfirm = remember { mutableStateOf<Customer?>(null) }

    // The list below takes the remaining height through weight(1f), so the header stays fixed
    // while the cards scroll.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // ── Header ────────────────────────────────────────────────────
        ScreenTitle("${customers.value.size} pelanggan", "Data Pelanggan") {
            // Clears editing before opening, so the dialog starts as a new, empty customer even if
            // an earlier edit left a customer behind.
            Button(
                onClick = {
                    hapticTick(context, haptic)
                    editing.value = null
                    showAddDialog.value = true
                },
                shape = RoundedCornerShape(10.dp),
                contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
            ) {
                Icon(Icons.Filled.PersonAdd, null, modifier = Modifier.size(16.dp))
                Spacer(Modifier.width(6.dp))
                Text("Tambah pelanggan", fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
            }
        }

        // ── List ──────────────────────────────────────────────────────
        if (customers.value.isEmpty()) {
            // Shown in place of the LazyColumn when storage holds no customers.
            Text(
                text = "Belum ada pelanggan",
                fontSize = 13.sp,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                modifier = Modifier.padding(vertical = 24.dp).align(Alignment.CenterHorizontally),
            )
        } else {
            // Read once, so the item count and the content builder below see the same list during
            // this composition.
            val list = customers.value
            // Builds each row's content from the list and the three dialog states, so a card's
            // buttons can open the screen's dialogs.
            val itemContent = CustomerListItem(list, context, haptic, editing, showAddDialog, showDeleteConfirm)
            LazyColumn(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Rows are addressed by position and have no key; a reload after a save or delete
                // gives a new list and new positions.
                items(list.size) { index -> itemContent(this, index) }
            }
        }
    }

    // ── Add / edit dialog ─────────────────────────────────────────────
    if (showAddDialog.value) {
        // Snapshot of the customer being edited, or null for a new one; the title, the form
        // defaults and the save step all read this one value.
        val edited = editing.value
        // Keyed on the customer being edited, so each opening starts from that customer's fields.
        val formName = remember(edited) { mutableStateOf(edited?.name ?: "") }
        val formPhone = remember(edited) { mutableStateOf(edited?.phone ?: "") }
        val formAddress = remember(edited) { mutableStateOf(edited?.address ?: "") }
        val formNote = remember(edited) { mutableStateOf(edited?.note ?: "") }
        // Resets both states, so the next opening from the header or from a card starts clean;
        // used by outside dismiss, Batal and a finished save.
        val close = {
            showAddDialog.value = false
            editing.value = null
        }
        AlertDialog(
            onDismissRequest = close,
            title = {
                Text(
                    if (edited == null) "Pelanggan baru" else "Edit pelanggan",
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                )
            },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Its text also gates the Simpan button, which stays disabled while the name
                    // is blank.
                    OutlinedTextField(
                        value = formName.value,
                        onValueChange = { formName.value = it },
                        label = { Text("Nama", fontSize = 13.sp) },
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(10.dp),
                        singleLine = true,
                    )
                    // The phone keyboard is only a hint; the text is not filtered, so any
                    // characters can be saved.
                    OutlinedTextField(
                        value = formPhone.value,
                        onValueChange = { formPhone.value = it },
                        label = { Text("No. HP", fontSize = 13.sp) },
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(10.dp),
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                    )
                    // Address and note allow several lines, while the card later shows each on one
                    // ellipsized line.
                    OutlinedTextField(
                        value = formAddress.value,
                        onValueChange = { formAddress.value = it },
                        label = { Text("Alamat", fontSize = 13.sp) },
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(10.dp),
                    )
                    OutlinedTextField(
                        value = formNote.value,
                        onValueChange = { formNote.value = it },
                        label = { Text("Catatan", fontSize = 13.sp) },
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(10.dp),
                    )
                }
            },
            dismissButton = { TextButton(onClick = close) { Text("Batal") } },
            confirmButton = {
                // A customer needs a name; the other fields may stay empty.
                TextButton(
                    onClick = {
                        hapticTick(context, haptic)
                        val name = formName.value.trim()
                        val saved = (edited ?: Customer(name)).copy(
                            name = name,
                            phone = formPhone.value.trim(),
                            address = formAddress.value.trim(),
                            note = formNote.value.trim(),
                        )
                        // A rename drops the old entry first, since upsertCustomer matches by name.
                        if (edited != null && !edited.name.equals(name, ignoreCase = true)) {
                            // removes the element equal to the customer as it was loaded and
                            // writes the list back, so a rename such as "Budi" to "Budi Santoso"
                            // does not leave both names. A change of case only, such as "budi" to
                            // "Budi", skips this step and leaves the replacement to
                            // upsertCustomer. The list is then read again from storage.
                            saveCustomers(context, loadCustomers(context).apply { remove(edited) })
                        }
                        upsertCustomer(context, saved)
                        customers.value = loadCustomers(context)
                        close()
                    },
                    enabled = formName.value.isNotBlank(),
                ) { Text("Simpan", fontWeight = FontWeight.SemiBold) }
            },
            shape = RoundedCornerShape(16.dp),
            containerColor = MaterialTheme.colorScheme.surface,
        )
    }

    // ── Delete confirmation ───────────────────────────────────────────
    val toDelete = showDeleteConfirm.value
    // The customer is read outside the dialog, so its callbacks work on that value and not on a
    // state that may change.
    if (toDelete != null) {
        // Confirming loads the stored list, removes the element equal to this customer, saves,
        // reloads the screen's list and then clears the state, which closes the dialog.
        AlertDialog(
            onDismissRequest = { showDeleteConfirm.value = null },
            title = { Text("Hapus pelanggan?", fontSize = 16.sp, fontWeight = FontWeight.Bold) },
            text = { Text("${toDelete.name} akan dihapus dari daftar pelanggan.", fontSize = 13.sp) },
            dismissButton = { TextButton(onClick = { showDeleteConfirm.value = null }) { Text("Batal") } },
            confirmButton = {
                TextButton(
                    onClick = {
                        hapticTick(context, haptic)
                        saveCustomers(context, loadCustomers(context).apply { remove(toDelete) })
                        customers.value = loadCustomers(context)
                        showDeleteConfirm.value = null
                    },
                ) { Text("Hapus", color = MaterialTheme.colorScheme.error, fontWeight = FontWeight.SemiBold) }
            },
            shape = RoundedCornerShape(16.dp),
            containerColor = MaterialTheme.colorScheme.surface,
        )
    }
}

/** Body of one customer card: initial, name, phone, address and note, with edit and delete. */
@Composable
internal fun CustomerCardContent(customer: Customer, ctx: Context, haptic: HapticFeedback, editing: MutableState<Customer?>, showAddDialog: MutableState<Boolean>, showDeleteConfirm: MutableState<Customer?>) {
    // The end padding is smaller than the start padding because the icon buttons carry their own
    // touch padding.
    Row(
        modifier = Modifier.padding(start = 12.dp, top = 10.dp, bottom = 10.dp, end = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A 36 dp circle holding the name's initial.
        Box(
            modifier = Modifier
                .size(36.dp)
                .background(MaterialTheme.colorScheme.surfaceVariant, CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            // take(1) of an empty name gives an empty string, which leaves the circle blank
            // instead of throwing.
            Text(
                customer.name.take(1).uppercase(),
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        // Gets the remaining width through weight(1f), which pins the edit and delete buttons to
        // the end of the row.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(2.dp),
        ) {
            Text(customer.name, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            // Only the non-blank fields are shown, in the order phone, address, note, so a
            // customer with just a phone shows two lines: the name and the number.
            listOf(customer.phone, customer.address, customer.note).filter { it.isNotBlank() }.forEach {
                Text(
                    it,
                    fontSize = 12.sp,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
        // Gets the editing and showAddDialog states, which the screen's add/edit dialog reads.
        IconButton(onClick = EditCustomerAction(ctx, haptic, customer, editing, showAddDialog)) {
            Icon(Icons.Outlined.Edit, contentDescription = "Edit", modifier = Modifier.size(18.dp), tint = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        // Gets the screen's confirmation state, so deleting always passes through the confirmation
        // dialog.
        IconButton(onClick = DeleteCustomerAction(ctx, haptic, customer, showDeleteConfirm)) {
            Icon(Icons.Outlined.Delete, contentDescription = "Hapus", modifier = Modifier.size(18.dp), tint = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}
