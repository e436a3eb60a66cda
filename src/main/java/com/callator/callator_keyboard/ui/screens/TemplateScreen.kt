package com.callator.callator_keyboard.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.outlined.Delete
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
 * Top-level vals are built once, so every caller gets the same lambda instance, and the RowScope
 * receiver matches the content slot of Material3 buttons. The icon has no content description
 * because the "Tambah" text beside it already names the action for screen readers.
 */
internal val tambahButtonContent: @Composable RowScope.() -> Unit = {
    Icon(
        Icons.Filled.Add,
        null,
        modifier = Modifier.size(16.dp)
    )
    Spacer(Modifier.width(6.dp))
    Text("Tambah", fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
}

/**
 * Alpha 0.6 fades the placeholder below the plain surface-variant colour so it reads as a hint,
 * not as entered text.
 */
internal val cariPlaceholderText: @Composable () -> Unit = {
    Text(
        "Cari template",
        color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.6f),
        fontSize = 13.sp
    )
}

internal val searchFieldIcon: @Composable () -> Unit = {
    Icon(
        Icons.Filled.Search,
        null,
        modifier = Modifier.size(18.dp),
        tint = MaterialTheme.colorScheme.onSurfaceVariant
    )
}

internal val closeIcon: @Composable () -> Unit = {
    Icon(Icons.Filled.Close, null, modifier = Modifier.size(16.dp))
}

internal val deleteIcon: @Composable () -> Unit = {
    Icon(
        Icons.Outlined.Delete,
        null,
        modifier = Modifier.size(18.dp),
        tint = MaterialTheme.colorScheme.onSurfaceVariant
    )
}

internal val dragHandle: @Composable () -> Unit = {
    BottomSheetDefaults.DragHandle()
}

internal val judulLabel: @Composable () -> Unit = {
    Text(
        "Judul",
        fontSize = 13.sp
    )
}

internal val kategoriLabel: @Composable () -> Unit = {
    Text(
        "Kategori",
        fontSize = 13.sp
    )
}

internal val greetingOrderPaymentLabel: @Composable () -> Unit = {
    Text(
        "Greeting / Order / Payment",
        fontSize = 13.sp
    )
}

internal val isiBalasanLabel: @Composable () -> Unit = {
    Text(
        "Isi balasan",
        fontSize = 13.sp
    )
}

/**
 * Batal keeps normal weight while Simpan is SemiBold, so the confirming action stands out.
 */
internal val batalButtonContent: @Composable RowScope.() -> Unit = {
    Text("Batal", fontSize = 13.sp)
}

internal val simpanButtonContent: @Composable RowScope.() -> Unit = {
    Text("Simpan", fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
}
