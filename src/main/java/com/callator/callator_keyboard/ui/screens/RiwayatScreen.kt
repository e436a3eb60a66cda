package com.callator.callator_keyboard.ui.screens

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
 * Top-level values are created once, so each call site gets the same lambda instance on every
 * recomposition. None of them reads screen state, so any text that must vary cannot live here.
 * Every icon here passes a null contentDescription, which accessibility services treat as
 * decorative.
 */
private val refreshIcon: @Composable () -> Unit = { Icon(Icons.Filled.Refresh, null, Modifier.size(16.dp), tint = MaterialTheme.colorScheme.onSurfaceVariant) }

private val deleteSweepIcon: @Composable () -> Unit = { Icon(Icons.Outlined.DeleteSweep, null, Modifier.size(16.dp), tint = MaterialTheme.colorScheme.onSurfaceVariant) }

/**
 * With no tint, the icon takes the surrounding content color, so it follows whatever container it
 * sits in.
 */
private val receiptLongIcon: @Composable () -> Unit = { Icon(Icons.Outlined.ReceiptLong, null, Modifier.size(16.dp)) }

private val inventory2Icon: @Composable () -> Unit = { Icon(Icons.Outlined.Inventory2, null, Modifier.size(16.dp)) }

private val searchPlaceholderText: @Composable () -> Unit = { Text("Cari order, pelanggan, produk", color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.6f), fontSize = 13.sp) }

private val searchIcon: @Composable () -> Unit = { Icon(Icons.Filled.Search, null, Modifier.size(18.dp), tint = MaterialTheme.colorScheme.onSurfaceVariant) }

/**
 * The RowScope receiver matches the content slot of Material 3 buttons, so these can be passed
 * directly as button content.
 */
private val resetTextButtonLabel: @Composable RowScope.() -> Unit = { Text("Reset", fontSize = 11.sp) }

private val resetFilterLabel: @Composable RowScope.() -> Unit = { Text("Reset filter", fontSize = 12.sp) }

/**
 * The Spacer gives the 4 dp gap between icon and label, because the Row adds no spacing of its
 * own.
 */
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

/**
 * This differs from resetTextButtonLabel only in font size, 12 sp here against 11 sp there.
 */
private val resetLabel: @Composable RowScope.() -> Unit = { Text("Reset", fontSize = 12.sp) }

private val selectCustomerLabel: @Composable () -> Unit = { Text("Pilih pelanggan", fontSize = 12.sp) }

private val personIcon: @Composable () -> Unit = { Icon(Icons.Outlined.Person, null, Modifier.size(18.dp)) }

private val allCustomersLabel: @Composable () -> Unit = { Text("Semua pelanggan", fontSize = 13.sp) }

private val groupIcon: @Composable () -> Unit = { Icon(Icons.Outlined.Group, null, Modifier.size(16.dp)) }

/**
 * This is the same icon as personIcon, drawn at 16 dp instead of 18 dp.
 */
private val personSmallIcon: @Composable () -> Unit = { Icon(Icons.Outlined.Person, null, Modifier.size(16.dp)) }

private val applyLabel: @Composable RowScope.() -> Unit = { Text("Terapkan", fontWeight = FontWeight.SemiBold) }
