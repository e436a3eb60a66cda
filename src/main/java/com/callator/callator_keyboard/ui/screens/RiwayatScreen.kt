/*
 * Shows the history tab with two views: saved transactions and stock changes, both read from
 * storage into Compose state on first composition and read again by the refresh button. The
 * visible order list comes from filterOrders over the loaded orders, the search text and the
 * chosen customer, and is recomputed only when one of those three changes. Three overlays (the
 * customer filter sheet, the order detail sheet and the delete confirmation) are each opened by a
 * state value held in RiwayatScreen and drawn after the main column. After a delete, the matching
 * in-memory list is set to empty, so the screen updates without another read. The small slot
 * lambdas at the top are top-level vals, so each is one object created once and passed again on
 * every recomposition.
 */
package com.callator.callator_keyboard.ui.screens

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import com.callator.callator_keyboard.ui.hapticTick
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.DeleteSweep
import androidx.compose.material.icons.outlined.Group
import androidx.compose.material.icons.outlined.Inventory2
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material.icons.outlined.Print
import androidx.compose.material.icons.outlined.ReceiptLong
import androidx.compose.material.icons.outlined.Share
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * These slot lambdas are handed to icon buttons, chips and dialogs below; the icons pass null as
 * content description, so an icon button's spoken label comes from the semantics modifier set at
 * its call site.
 */
private val refreshIcon: @Composable () -> Unit = { Icon(Icons.Filled.Refresh, null, Modifier.size(16.dp), tint = MaterialTheme.colorScheme.onSurfaceVariant) }

private val deleteSweepIcon: @Composable () -> Unit = { Icon(Icons.Outlined.DeleteSweep, null, Modifier.size(16.dp), tint = MaterialTheme.colorScheme.onSurfaceVariant) }

private val receiptLongIcon: @Composable () -> Unit = { Icon(Icons.Outlined.ReceiptLong, null, Modifier.size(16.dp)) }

private val inventory2Icon: @Composable () -> Unit = { Icon(Icons.Outlined.Inventory2, null, Modifier.size(16.dp)) }

private val searchPlaceholderText: @Composable () -> Unit = { Text("Cari order, pelanggan, produk", color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.6f), fontSize = 13.sp) }

private val searchIcon: @Composable () -> Unit = { Icon(Icons.Filled.Search, null, Modifier.size(18.dp), tint = MaterialTheme.colorScheme.onSurfaceVariant) }

/**
 * Lambdas with a RowScope receiver match the content slot of Button, OutlinedButton and
 * TextButton; the plain () -> Unit ones fill Icon, chip, placeholder and dialog slots.
 */
private val resetTextButtonLabel: @Composable RowScope.() -> Unit = { Text("Reset", fontSize = 11.sp) }

private val resetFilterLabel: @Composable RowScope.() -> Unit = { Text("Reset filter", fontSize = 12.sp) }

private val shareButtonContent: @Composable RowScope.() -> Unit = {
    Icon(Icons.Outlined.Share, null, Modifier.size(14.dp))
    Spacer(Modifier.width(4.dp))
    Text("Bagikan", fontSize = 11.sp)
}

private val printButtonContent: @Composable RowScope.() -> Unit = {
    Icon(Icons.Outlined.Print, null, Modifier.size(14.dp))
    Spacer(Modifier.width(4.dp))
    Text("Cetak", fontSize = 11.sp)
}

private val deleteLogButtonContent: @Composable RowScope.() -> Unit = {
    Icon(Icons.Outlined.Delete, null, Modifier.size(14.dp))
    Spacer(Modifier.width(4.dp))
    Text("Hapus log", fontSize = 11.sp)
}

private val deleteLabel: @Composable RowScope.() -> Unit = { Text("Hapus") }

private val cancelLabel: @Composable RowScope.() -> Unit = { Text("Batal") }

private val deleteHistoryTitle: @Composable () -> Unit = { Text("Hapus riwayat?", fontSize = 16.sp, fontWeight = FontWeight.Bold) }

private val deleteHistoryMessage: @Composable () -> Unit = { Text("Semua transaksi akan dihapus permanen.", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp) }

private val closeLabel: @Composable RowScope.() -> Unit = { Text("Tutup") }

private val resetLabel: @Composable RowScope.() -> Unit = { Text("Reset", fontSize = 12.sp) }

private val selectCustomerLabel: @Composable () -> Unit = { Text("Pilih pelanggan", fontSize = 12.sp) }

private val personIcon: @Composable () -> Unit = { Icon(Icons.Outlined.Person, null, Modifier.size(18.dp)) }

private val allCustomersLabel: @Composable () -> Unit = { Text("Semua pelanggan", fontSize = 13.sp) }

private val groupIcon: @Composable () -> Unit = { Icon(Icons.Outlined.Group, null, Modifier.size(16.dp)) }

private val personSmallIcon: @Composable () -> Unit = { Icon(Icons.Outlined.Person, null, Modifier.size(16.dp)) }

private val applyLabel: @Composable RowScope.() -> Unit = { Text("Terapkan", fontWeight = FontWeight.SemiBold) }

// ── Laporan: order history and stock log ─────────────────────────────────

/** Removes the whole order history, the "flutter.user_orders" key that saveOrderToHistory writes. */
internal fun deleteOrderHistory(ctx: Context) {
    // apply() returns without waiting for the disk write; removing a key that is not present
    // leaves the preferences as they were.
    ctx.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
        .edit().remove("flutter.user_orders").apply()
}

/**
 * The orders of [customer] (all when null) whose id, customer or a product name contains [query],
 * ignoring case; a blank query matches every order.
 */
internal fun filterOrders(orders: List<Order>, query: String, customer: String?): List<Order> =
    orders.filter { order ->
        (customer == null || order.customerName == customer) &&
            (query.isBlank() ||
                order.id.contains(query, ignoreCase = true) ||
                order.customerName.contains(query, ignoreCase = true) ||
                order.items.any { it.first.contains(query, ignoreCase = true) })
    }

/**
 * Takes no parameters and keeps all of its state in remember rather than rememberSaveable, so the
 * tab, search text, filter and open sheets start over whenever the screen leaves composition or
 * the activity is recreated.
 */
@Composable
fun RiwayatScreen() {
    // The same Context is used for every storage call and for each hapticTick.
    val ctx = LocalContext.current
    // Passed to hapticTick together with ctx on nearly every tap handler below.
    val haptic = LocalHapticFeedback.current

    // Both lists are read from the store when the tab opens and again on refresh.
    val orders = remember { mutableStateOf(loadOrders(ctx)) }
    // Loaded at once even though the Transaksi view is shown first, so switching to Log stok needs
    // no read.
    val stockLogs = remember { mutableStateOf(loadStockLogs(ctx)) }
    // false shows the Transaksi view and true shows Log stok; the two chips below write exactly
    // these two values.
    val showStockLog = remember { mutableStateOf(false) }
    // Passed as the MutableState itself to SearchField, so the field writes the query here and
    // shownOrders recomputes from it.
    val searchQuery = remember { mutableStateOf("") }
    // null: every customer
    val customerFilter = remember { mutableStateOf<String?>(null) }
    // Opens the customer filter sheet; only the sheet's dismiss, Reset and Terapkan set it back to
    // false.
    val showFilterSheet = remember { mutableStateOf(false) }
    // A non-null value opens the detail sheet for that order; dismissing or pressing Tutup sets it
    // back to null, which removes the sheet.
    val selectedOrder = remember { mutableStateOf<Order?>(null) }
    // Only the delete icon sets this to true; the dialog's buttons and dismiss clear it.
    val showDeleteConfirm = remember { mutableStateOf(false) }

    // loadOrders gives the newest first, and filtering keeps that order.
    val shownOrders = remember(orders.value, searchQuery.value, customerFilter.value) {
        // The keys make typing one letter, picking a customer or reloading rerun the filter, while
        // switching views or opening a sheet reuses the last result.
        filterOrders(orders.value, searchQuery.value, customerFilter.value)
    }
    // Example: customers "Ani", "", "Budi", "Ani" give ["Ani", "Budi"]. Blank names are dropped,
    // so the sheet has no empty row, and distinct keeps the order of first appearance.
    val customerNames = remember(orders.value) {
        orders.value.map { it.customerName }.filter { it.isNotBlank() }.distinct()
    }

    // Children that use weight(1f) (the stock log section, the empty box and the order list) take
    // the height left after the header, chips, search field and filter row.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // ── Header ────────────────────────────────────────────────────────────
        ScreenTitle("${orders.value.size} transaksi", "Riwayat") {
            // Refresh and delete sit in the title's trailing slot; the title text counts every
            // loaded order, not only the filtered ones.
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Rereads both lists but keeps the search text and customer filter, so a filter on
                // a customer who has no orders left leads to the "Tidak ada order" state with its
                // reset button.
                IconButton(
                    onClick = {
                        hapticTick(ctx, haptic)
                        orders.value = loadOrders(ctx)
                        stockLogs.value = loadStockLogs(ctx)
                    },
                    modifier = Modifier.size(36.dp).semantics { contentDescription = "Muat ulang" },
                    content = refreshIcon,
                )
                // Only opens the confirmation dialog; nothing is deleted until its Hapus button is
                // pressed.
                IconButton(
                    onClick = {
                        hapticTick(ctx, haptic)
                        showDeleteConfirm.value = true
                    },
                    modifier = Modifier.size(36.dp).semantics { contentDescription = "Hapus riwayat" },
                    content = deleteSweepIcon,
                )
            }
        }

        // ── Transaksi / Log stok ──────────────────────────────────────────────
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Each pair is (value of showStockLog, label). A chip is selected when showStockLog
            // equals its value, so exactly one of the two is selected at any time.
            listOf(false to "Transaksi", true to "Log stok").forEach { (isLog, label) ->
                val isSelected = showStockLog.value == isLog
                // When selected, the colours invert: the container takes onSurface and the label
                // and icon take surface, and the outline is dropped to zero width.
                FilterChip(
                    selected = isSelected,
                    onClick = {
                        hapticTick(ctx, haptic)
                        showStockLog.value = isLog
                    },
                    label = {
                        Text(
                            label,
                            fontSize = 12.sp,
                            fontWeight = if (isSelected) FontWeight.SemiBold else FontWeight.Normal,
                        )
                    },
                    modifier = Modifier.height(32.dp),
                    leadingIcon = if (isLog) inventory2Icon else receiptLongIcon,
                    shape = RoundedCornerShape(99.dp),
                    colors = FilterChipDefaults.filterChipColors(
                        containerColor = MaterialTheme.colorScheme.surface,
                        labelColor = MaterialTheme.colorScheme.onSurfaceVariant,
                        iconColor = MaterialTheme.colorScheme.onSurfaceVariant,
                        selectedContainerColor = MaterialTheme.colorScheme.onSurface,
                        selectedLabelColor = MaterialTheme.colorScheme.surface,
                        selectedLeadingIconColor = MaterialTheme.colorScheme.surface,
                    ),
                    border = FilterChipDefaults.filterChipBorder(
                        enabled = true,
                        selected = isSelected,
                        borderColor = MaterialTheme.colorScheme.outlineVariant,
                        selectedBorderColor = Color.Transparent,
                        borderWidth = 1.dp,
                        selectedBorderWidth = 0.dp,
                    ),
                )
            }
        }

        // The search and filter state live in RiwayatScreen, not in this branch, so they survive a
        // switch to Log stok and back.
        if (showStockLog.value) {
            // weight(1f) is resolved here in the ColumnScope and handed down as a plain Modifier,
            // because StockLogSection cannot reach ColumnScope itself.
            StockLogSection(stockLogs.value, Modifier.weight(1f)) {
                hapticTick(ctx, haptic)
                // The stored log is cleared first, then the in-memory list is emptied, so the
                // section shows its empty state at once without reading storage again.
                clearStockLogs(ctx)
                stockLogs.value = emptyList()
            }
        } else {
            // ── Search and customer filter ────────────────────────────────────
            SearchField(searchQuery, searchPlaceholderText, searchIcon, closeIcon)
            // This row holds the customer chip and, only while a customer is chosen, a Reset
            // button that clears the filter directly.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Tapping the chip only opens the sheet; the filter changes when the sheet's
                // buttons are pressed.
                Surface(
                    modifier = Modifier.clickable {
                        hapticTick(ctx, haptic)
                        showFilterSheet.value = true
                    },
                    shape = RoundedCornerShape(99.dp),
                    color = MaterialTheme.colorScheme.surface,
                    border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant),
                ) {
                    Row(
                        modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        personIcon()
                        // Copied to a local so the null check smart-casts it to String for the
                        // Text call.
                        val current = customerFilter.value
                        if (current == null) selectCustomerLabel()
                        else Text(current, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
                    }
                }
                // Unlike Reset in the sheet, this clears the filter without closing anything and
                // without a haptic tick.
                if (customerFilter.value != null) {
                    TextButton(
                        onClick = { customerFilter.value = null },
                        contentPadding = PaddingValues(horizontal = 8.dp),
                        content = resetTextButtonLabel,
                    )
                }
            }

            // ── Orders ────────────────────────────────────────────────────────
            if (shownOrders.isEmpty()) {
                // weight(1f) lets the message box fill the height the list would take, so the
                // message stays centred.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    contentAlignment = Alignment.Center,
                ) {
                    Column(
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.spacedBy(10.dp),
                    ) {
                        // An empty store gives "Belum ada transaksi"; orders that exist but are
                        // all hidden by the search or filter give "Tidak ada order".
                        Text(
                            if (orders.value.isEmpty()) "Belum ada transaksi" else "Tidak ada order",
                            fontSize = 13.sp,
                            fontWeight = FontWeight.SemiBold,
                        )
                        // Only a search or a filter can hide orders that exist.
                        if (orders.value.isNotEmpty()) {
                            // Clears both the search text and the customer filter, which brings
                            // every loaded order back into shownOrders.
                            OutlinedButton(
                                onClick = {
                                    searchQuery.value = ""
                                    customerFilter.value = null
                                },
                                shape = RoundedCornerShape(99.dp),
                                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
                                content = resetFilterLabel,
                            )
                        }
                    }
                }
            } else {
                // The list only takes the remaining height, so the search field and filter row
                // above it stay in place while it scrolls.
                LazyColumn(
                    modifier = Modifier.weight(1f),
                    contentPadding = PaddingValues(bottom = 16.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Built once per run of the LazyColumn content and then called for each row
                    // with the item scope and the row index into shownOrders.
                    val orderItem = OrderItemContent(shownOrders, ctx, haptic, selectedOrder)
                    // An id is only the last six digits of the millis, so it repeats every
                    // 1,000,000 ms; with the minute-precise date the key is unique unless two
                    // orders were saved in the same millisecond.
                    items(
                        count = shownOrders.size,
                        key = OrderItemKeyAt({ it.id + " " + it.date }, shownOrders),
                        contentType = OrderItemTypeAt(OrderItemDefaultType, shownOrders),
                    ) { i -> orderItem(this, i) }
                }
            }
        }
    }

    // ── Customer filter sheet ─────────────────────────────────────────────
    if (showFilterSheet.value) {
        // The choice is applied only with Terapkan; Reset clears the filter at once.
        val pending = remember { mutableStateOf(customerFilter.value) }
        // pending is remembered inside the if, so it is dropped when the sheet closes and starts
        // from the current filter each time the sheet opens; closing by swipe or tapping outside
        // discards the pending choice.
        ModalBottomSheet(
            onDismissRequest = { showFilterSheet.value = false },
            sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
            containerColor = MaterialTheme.colorScheme.surface,
            dragHandle = dragHandle,
        ) {
            // Choices are plain rows in a Column rather than a lazy list, so every customer name
            // is composed at once.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp)
                    .padding(bottom = 20.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                // The chip's placeholder label is reused as the heading of the sheet.
                selectCustomerLabel()
                // The all-customers row counts as selected when pending is null, which matches the
                // null meaning every customer in customerFilter.
                CustomerFilterRow(pending.value == null, groupIcon, allCustomersLabel) {
                    hapticTick(ctx, haptic)
                    // Only pending changes here; the list behind the sheet keeps its filter until
                    // Terapkan.
                    pending.value = null
                }
                // Rows compare pending with the name by string equality, so a filter set earlier
                // stays highlighted as long as that name is still in customerNames.
                customerNames.forEach { name ->
                    CustomerFilterRow(pending.value == name, personSmallIcon, { Text(name, fontSize = 13.sp) }) {
                        hapticTick(ctx, haptic)
                        // Picking a name only marks it as pending; a second tap on the same name
                        // keeps it selected rather than clearing it.
                        pending.value = name
                    }
                }
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Clears the applied filter and closes the sheet in one step; pending is not
                    // touched, since it is dropped when the sheet closes.
                    OutlinedButton(
                        onClick = {
                            hapticTick(ctx, haptic)
                            customerFilter.value = null
                            showFilterSheet.value = false
                        },
                        modifier = Modifier.weight(1f),
                        shape = RoundedCornerShape(12.dp),
                        content = resetLabel,
                    )
                    // Copies the pending choice into the applied filter, which reruns filterOrders
                    // through the remember keys, and then closes the sheet.
                    Button(
                        onClick = {
                            hapticTick(ctx, haptic)
                            customerFilter.value = pending.value
                            showFilterSheet.value = false
                        },
                        modifier = Modifier.weight(1f),
                        shape = RoundedCornerShape(12.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = MaterialTheme.colorScheme.onSurface,
                            contentColor = MaterialTheme.colorScheme.surface,
                        ),
                        content = applyLabel,
                    )
                }
            }
        }
    }

    // ── Order detail sheet ────────────────────────────────────────────────
    selectedOrder.value?.let { order ->
        ModalBottomSheet(
            onDismissRequest = { selectedOrder.value = null },
            sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
            containerColor = MaterialTheme.colorScheme.surface,
            dragHandle = dragHandle,
        ) {
            // Tutup uses the same path as dismissing the sheet: clearing selectedOrder removes the
            // sheet on the next composition.
            OrderDetailContent(order, ctx, haptic) { selectedOrder.value = null }
        }
    }

    // ── Delete the whole history ──────────────────────────────────────────
    if (showDeleteConfirm.value) {
        // Confirming clears only the order history: the stock log, the search text and the
        // customer filter stay as they are, so the screen then shows "Belum ada transaksi".
        AlertDialog(
            onDismissRequest = { showDeleteConfirm.value = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        hapticTick(ctx, haptic)
                        deleteOrderHistory(ctx)
                        orders.value = emptyList()
                        showDeleteConfirm.value = false
                    },
                    colors = ButtonDefaults.textButtonColors(contentColor = MaterialTheme.colorScheme.error),
                    content = deleteLabel,
                )
            },
            dismissButton = {
                TextButton(onClick = { showDeleteConfirm.value = false }, content = cancelLabel)
            },
            title = deleteHistoryTitle,
            text = deleteHistoryMessage,
            shape = RoundedCornerShape(16.dp),
            containerColor = MaterialTheme.colorScheme.surface,
        )
    }
}

/** One choice of the customer filter sheet; the chosen one is bold on a tinted row. */
@Composable
private fun CustomerFilterRow(
    selected: Boolean,
    icon: @Composable () -> Unit,
    label: @Composable () -> Unit,
    onClick: () -> Unit,
) {
    // clip comes before background and clickable, so the tint and the touch ripple follow the
    // rounded shape; padding comes after clickable, so the padded area is part of the tap target.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .background(if (selected) MaterialTheme.colorScheme.surfaceVariant else Color.Transparent)
            .clickable(onClick = onClick)
            .padding(horizontal = 10.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon and label are slots, so the all-customers row and the per-name rows share one
        // layout.
        icon()
        label()
    }
}

/** Summary card of one order in the history, with its Bagikan and Cetak buttons. */
@Composable
internal fun OrderCardContent(order: Order, ctx: Context, haptic: HapticFeedback) {
    // Only the content of the card; the caller supplies any container around it.
    Column(
        modifier = Modifier.padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) lets the name column shrink, so the total on the right always keeps its
            // full width.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(2.dp),
            ) {
                // maxLines = 1 without an ellipsis cuts a long name at the edge of the column.
                Text(order.customerName, fontSize = 13.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
                Text(
                    "${order.id} • ${order.date}",
                    fontSize = 11.sp,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            // Shows the stored total of the order, not a sum of its items.
            Text(formatRp(order.total), fontSize = 14.sp, fontWeight = FontWeight.Bold)
        }
        // Example: items ("Kopi", 2) and ("Teh", 1) give "Kopi x2, Teh x1"; beyond two lines the
        // text ends with an ellipsis.
        Text(
            order.items.joinToString(", ") { (name, qty) -> "$name x$qty" },
            fontSize = 12.sp,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
        )
        // The same two buttons appear in the detail sheet, so share and print act the same from
        // the card and from the sheet.
        NotaButtons(order, ctx, haptic)
    }
}

/**
 * Shared by OrderCardContent and OrderDetailContent; each onClick is the value that
 * ShareNotaAction or PrintNotaAction builds from ctx, haptic and the order.
 */
@Composable
private fun NotaButtons(order: Order, ctx: Context, haptic: HapticFeedback) {
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Builds a new action value for this order on every recomposition of the buttons.
        OutlinedButton(
            onClick = ShareNotaAction(ctx, haptic, order),
            modifier = Modifier.height(30.dp),
            shape = RoundedCornerShape(99.dp),
            contentPadding = PaddingValues(horizontal = 12.dp),
            content = shareButtonContent,
        )
        OutlinedButton(
            onClick = PrintNotaAction(ctx, haptic, order),
            modifier = Modifier.height(30.dp),
            shape = RoundedCornerShape(99.dp),
            contentPadding = PaddingValues(horizontal = 12.dp),
            content = printButtonContent,
        )
    }
}

/** Body of the order detail sheet: every line, the amounts, Bagikan, Cetak and Tutup. */
@Composable
private fun OrderDetailContent(order: Order, ctx: Context, haptic: HapticFeedback, onClose: () -> Unit) {
    // Scrolls, so that a long order keeps its buttons reachable.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 20.dp)
            .padding(bottom = 20.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // Heading block of the sheet: the order id, then date and customer.
        Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
            Text("Order ${order.id}", fontSize = 16.sp, fontWeight = FontWeight.Bold)
            // Blank parts are removed before joining, so there is no stray separator; date "" and
            // customer "Ani" give just "Ani".
            Text(
                listOf(order.date, order.customerName).filter { it.isNotBlank() }.joinToString(" • "),
                fontSize = 12.sp,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.3f))
        // Uses itemsDetail, whose lines carry a price, while the summary card shows the name and
        // quantity pairs from items.
        order.itemsDetail.forEach { line ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                // weight(1f) keeps the right-hand line total visible however long the product name
                // is.
                Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                    Text(line.name, fontSize = 13.sp, fontWeight = FontWeight.Medium)
                    Text(
                        "${line.qty} x ${formatRp(line.price)}",
                        fontSize = 11.sp,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
                // The line total is computed here as quantity times price; for example, 3 at 5000
                // gives 15000.
                Text(formatRp(line.qty * line.price), fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
            }
        }
        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.3f))
        // Cost and profit are read from fields stored on the order and are not recomputed from the
        // lines above.
        SummaryRow("Modal", formatRp(order.modal))
        SummaryRow("Laba", formatRp(order.profit))
        // As on the nota, cash and change appear only for a positive cash amount.
        if (order.cash > 0) {
            // Change is read from the order as stored, not computed as cash minus total.
            SummaryRow("Tunai", formatRp(order.cash))
            SummaryRow("Kembalian", formatRp(order.change))
        }
        // The grand total repeats the stored total in a larger font.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text("Total", fontSize = 14.sp, fontWeight = FontWeight.Bold)
            Text(formatRp(order.total), fontSize = 18.sp, fontWeight = FontWeight.Bold)
        }
        // The share and print buttons come before Tutup, so they are reached before the sheet is
        // closed.
        NotaButtons(order, ctx, haptic)
        // Only calls onClose; closing the sheet is left to the caller, which sets selectedOrder to
        // null.
        Button(
            onClick = onClose,
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = MaterialTheme.colorScheme.onSurface,
                contentColor = MaterialTheme.colorScheme.surface,
            ),
            content = closeLabel,
        )
    }
}

/** The stock log list with its "Hapus log" button. */
@Composable
private fun StockLogSection(logs: List<StockLog>, modifier: Modifier, onClear: () -> Unit) {
    // The caller's modifier carries the weight(1f) that lets this section fill the height below
    // the view chips.
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The count covers every loaded entry, because this view has no search or filter.
            Text("${logs.size} perubahan stok", fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
            // The clear button is hidden when the log is empty, so onClear only runs while there
            // are entries.
            if (logs.isNotEmpty()) {
                OutlinedButton(
                    onClick = onClear,
                    modifier = Modifier.height(30.dp),
                    shape = RoundedCornerShape(99.dp),
                    contentPadding = PaddingValues(horizontal = 12.dp),
                    content = deleteLogButtonContent,
                )
            }
        }
        // fillMaxSize inside the weighted column centres the empty message in the remaining
        // height.
        if (logs.isEmpty()) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text("Belum ada log stok", fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
            }
        } else {
            // Each row's content comes from logItem by index into logs.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(bottom = 16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Built once per run of the LazyColumn content and called for each row with the
                // item scope and index.
                val logItem = StockLogItemContent(logs)
                // No key: the ids of stock log entries are not unique, so rows go by position.
                items(
                    count = logs.size,
                    contentType = StockLogItemTypeAt(StockLogItemDefaultType, logs),
                ) { i -> logItem(this, i) }
            }
        }
    }
}

/** One stock change: green with + for an addition, red with − otherwise. */
@Composable
internal fun StockLogCardContent(isAddition: Boolean, entry: StockLog) {
    // Additions use a fixed green; other changes use the theme's error colour, so only the red
    // follows the theme.
    val tint = if (isAddition) Color(0xFF15803D) else MaterialTheme.colorScheme.error
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(12.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The 32 dp circle uses the same tint at 12% alpha, so the background and the icon always
        // share a hue.
        Box(
            modifier = Modifier
                .size(32.dp)
                .clip(CircleShape)
                .background(tint.copy(alpha = 0.12f)),
            contentAlignment = Alignment.Center,
        ) {
            Icon(if (isAddition) Icons.Filled.Add else Icons.Filled.Remove, null, Modifier.size(14.dp), tint = tint)
        }
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            Text(entry.productName, fontSize = 13.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
            // The reason and date are joined with " • " after blanks are removed; a blank reason
            // leaves only the date.
            Text(
                listOf(entry.reason, entry.date).filter { it.isNotBlank() }.joinToString(" • "),
                fontSize = 11.sp,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        Column(horizontalAlignment = Alignment.End, verticalArrangement = Arrangement.spacedBy(2.dp)) {
            // Only additions get a "+" added in front; for other changes the delta's own text is
            // shown, so any minus sign must come from the value itself.
            Text(if (isAddition) "+${entry.delta}" else "${entry.delta}", fontSize = 13.sp, fontWeight = FontWeight.Bold, color = tint)
            // Shows the stock level stored with the entry after the change.
            Text("Stok ${entry.newStock}", fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}
