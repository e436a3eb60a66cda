package com.callator.callator_keyboard.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.outlined.Category
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material.icons.outlined.Tune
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
 * Each lambda is built once when this object first loads, and every caller shares that same
 * instance. Nothing here may capture call-site state. Only theme values read inside the body vary,
 * because they are resolved each time the lambda composes.
 */
internal object ComposableSingletonsProdukScreen {
    /**
     * Members are referenced by these numeric names. The suppression keeps the lint naming rule
     * from flagging them.
     */
    @Suppress("ktlint:standard:function-naming")
    val lambda1321990056: @Composable (() -> Unit) =
        @Composable {
            BottomSheetDefaults.DragHandle()
        }

    /**
     * This duplicates the other drag handle as a separate instance, so each bottom sheet owns its
     * own slot.
     */
    @Suppress("ktlint:standard:function-naming")
    val lambda1361071113: @Composable (() -> Unit) =
        @Composable {
            BottomSheetDefaults.DragHandle()
        }

    @Suppress("ktlint:standard:function-naming")
    val lambda112245754: @Composable (() -> Unit) =
        @Composable {
            Text("Hapus produk?", fontSize = 16.sp, fontWeight = FontWeight.Bold)
        }

    @Suppress("ktlint:standard:function-naming")
    val lambda195489555: @Composable (() -> Unit) =
        @Composable {
            Text("Contoh: Snack, Elektronik")
        }

    @Suppress("ktlint:standard:function-naming")
    val lambda250047756: @Composable (() -> Unit) =
        @Composable {
            Text("Nama kategori")
        }

    /**
     * The RowScope receiver limits these lambdas to row-based slots such as Material3 button
     * content, where children are placed side by side.
     */
    @Suppress("ktlint:standard:function-naming")
    val lambda390862686: @Composable (RowScope.() -> Unit) =
        @Composable {
            Text("Batal")
        }

    @Suppress("ktlint:standard:function-naming")
    val lambda522188832: @Composable (RowScope.() -> Unit) =
        @Composable {
            Text("Reset", fontSize = 12.sp)
        }

    @Suppress("ktlint:standard:function-naming")
    val lambda720583587: @Composable (() -> Unit) =
        @Composable {
            Text("Kategori baru", fontSize = 16.sp, fontWeight = FontWeight.Bold)
        }

    @Suppress("ktlint:standard:function-naming")
    val lambda781408113: @Composable (RowScope.() -> Unit) =
        @Composable {
            Text("Tambah")
        }

    @Suppress("ktlint:standard:function-naming")
    val lambda929714617: @Composable (RowScope.() -> Unit) =
        @Composable {
            // The null description marks the icon as decorative, because the Text beside it
            // already names the action for screen readers.
            Icon(
                Icons.Outlined.Category,
                null,
                modifier = Modifier.size(16.dp)
            )
            // A 6dp gap pairs with the 16dp icon. The 14dp variants below use 4dp.
            Spacer(Modifier.width(6.dp))
            Text("Kategori", fontSize = 12.sp)
        }

    @Suppress("ktlint:standard:function-naming")
    val lambda948952711: @Composable (() -> Unit) =
        @Composable {
            Text("Contoh: Kopi Gula Aren", fontSize = 13.sp)
        }

    @Suppress("ktlint:standard:function-naming")
    val lambda1099257380: @Composable (() -> Unit) =
        @Composable {
            // This icon has no text next to it in this lambda, so "Hapus" is its only accessible
            // label.
            Icon(
                Icons.Outlined.Delete,
                "Hapus",
                modifier = Modifier.size(18.dp),
                tint = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }

    @Suppress("ktlint:standard:function-naming")
    val lambda1119792168: @Composable (() -> Unit) =
        @Composable {
            Text("Nama produk", fontSize = 13.sp)
        }

    @Suppress("ktlint:standard:function-naming")
    val lambda1255914401: @Composable (() -> Unit) =
        @Composable {
            // copy(0.6f) sets alpha, so the placeholder draws at 60% opacity of onSurfaceVariant
            // and stays fainter than typed text.
            Text(
                "Cari produk",
                color = MaterialTheme.colorScheme.onSurfaceVariant.copy(0.6f),
                fontSize = 13.sp
            )
        }

    @Suppress("ktlint:standard:function-naming")
    val lambda1315148591: @Composable (RowScope.() -> Unit) =
        @Composable {
            Text("Terapkan", fontWeight = FontWeight.SemiBold)
        }

    @Suppress("ktlint:standard:function-naming")
    val lambda1483191703: @Composable (RowScope.() -> Unit) =
        @Composable {
            // The 14dp icon, 4dp gap and 11sp text make this a smaller chip than the 16dp/6dp/12sp
            // "Kategori" one.
            Icon(
                Icons.Outlined.Tune,
                null,
                modifier = Modifier.size(14.dp)
            )
            Spacer(Modifier.width(4.dp))
            Text("Kelola kategori", fontSize = 11.sp)
        }

    @Suppress("ktlint:standard:function-naming")
    val lambda1562500082: @Composable (() -> Unit) =
        @Composable {
            Text("Kategori baru", fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
        }

    @Suppress("ktlint:standard:function-naming")
    val lambda1564509661: @Composable (RowScope.() -> Unit) =
        @Composable {
            Text("Batal", fontSize = 13.sp)
        }

    @Suppress("ktlint:standard:function-naming")
    val lambda1601750139: @Composable (RowScope.() -> Unit) =
        @Composable {
            Icon(
                Icons.Filled.Add,
                null,
                modifier = Modifier.size(16.dp)
            )
            Spacer(Modifier.width(6.dp))
            Text("Tambah", fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
        }

    @Suppress("ktlint:standard:function-naming")
    val lambda1706032122: @Composable (() -> Unit) =
        @Composable {
            Text("HPP", fontSize = 12.sp)
        }

    /**
     * This has the same text as the other "Batal" label without font size. The two are distinct
     * instances, so each dialog's label can change independently.
     */
    @Suppress("ktlint:standard:function-naming")
    val lambda1720497547: @Composable (RowScope.() -> Unit) =
        @Composable {
            Text("Batal")
        }

    @Suppress("ktlint:standard:function-naming")
    val lambda1749069585: @Composable (() -> Unit) =
        @Composable {
            Icon(
                Icons.Outlined.Tune,
                null,
                modifier = Modifier.size(16.dp)
            )
        }

    @Suppress("ktlint:standard:function-naming")
    val lambda1791430336: @Composable (RowScope.() -> Unit) =
        @Composable {
            // The error color is read from the current theme, so it follows light and dark
            // schemes.
            Text("Hapus foto", color = MaterialTheme.colorScheme.error, fontSize = 11.sp)
        }

    @Suppress("ktlint:standard:function-naming")
    val lambda1800683291: @Composable (() -> Unit) =
        @Composable {
            Icon(
                Icons.Outlined.Edit,
                "Edit",
                modifier = Modifier.size(16.dp),
                tint = MaterialTheme.colorScheme.onSurface
            )
        }

    @Suppress("ktlint:standard:function-naming")
    val lambda1810253913: @Composable (() -> Unit) =
        @Composable {
            Icon(
                Icons.Filled.Close,
                null,
                modifier = Modifier.size(16.dp)
            )
        }

    @Suppress("ktlint:standard:function-naming")
    val lambda1880137212: @Composable (() -> Unit) =
        @Composable {
            Text("Stok", fontSize = 12.sp)
        }

    @Suppress("ktlint:standard:function-naming")
    val lambda2086422643: @Composable (RowScope.() -> Unit) =
        @Composable {
            Text("Hapus")
        }

    @Suppress("ktlint:standard:function-naming")
    val lambda23918506: @Composable (RowScope.() -> Unit) =
        @Composable {
            Icon(
                Icons.Outlined.Category,
                null,
                modifier = Modifier.size(14.dp)
            )
            Spacer(Modifier.width(4.dp))
            Text("Kelola", fontSize = 11.sp)
        }

    @Suppress("ktlint:standard:function-naming")
    val lambda54295479: @Composable (RowScope.() -> Unit) =
        @Composable {
            Text("Reset", fontSize = 11.sp)
        }

    @Suppress("ktlint:standard:function-naming")
    val lambda120777341: @Composable (() -> Unit) =
        @Composable {
            Text("Harga jual", fontSize = 12.sp)
        }

    /**
     * The trailing space in "Rp " keeps the currency prefix apart from the entered digits.
     */
    @Suppress("ktlint:standard:function-naming")
    val lambda111479698: @Composable (() -> Unit) =
        @Composable {
            Text("Rp ", fontSize = 11.sp)
        }

    @Suppress("ktlint:standard:function-naming")
    val lambda10156384: @Composable (() -> Unit) =
        @Composable {
            Icon(
                Icons.Filled.Search,
                null,
                modifier = Modifier.size(18.dp),
                tint = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }

    /**
     * This has the same content as the other "Rp " prefix but is a separate instance. Changing one
     * does not change the other.
     */
    @Suppress("ktlint:standard:function-naming")
    val lambda1566747209: @Composable (() -> Unit) =
        @Composable {
            Text("Rp ", fontSize = 11.sp)
        }

    @Suppress("ktlint:standard:function-naming")
    val lambda29143154: @Composable (() -> Unit) =
        @Composable {
            Text("pcs", fontSize = 11.sp)
        }

    @Suppress("ktlint:standard:function-naming")
    val lambda2146565478: @Composable (() -> Unit) =
        @Composable {
            Text("Kategori", fontSize = 12.sp)
        }
}
