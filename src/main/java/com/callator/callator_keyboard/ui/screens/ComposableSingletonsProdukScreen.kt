/*
 * Holds fixed pieces of product-screen UI as composable lambdas stored in vals, so each lambda is
 * created once when the object is first used and callers pass the same instance on every
 * recomposition. None of the lambdas takes parameters or captures outside state, so each always
 * draws the same text or icon. Lambdas typed () -> Unit fit single-content slots such as titles,
 * labels, placeholders, prefixes and icons, while those with a RowScope receiver match button
 * content slots, whose children are laid out left to right. Colors come from MaterialTheme when
 * the lambda runs, so they follow the theme that is active at the call site.
 */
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
 * Being internal, these singletons can be referenced from anywhere in the same module but not from
 * outside it.
 */
internal object ComposableSingletonsProdukScreen {
    val productSheetDragHandle: @Composable (() -> Unit) =
        @Composable {
            BottomSheetDefaults.DragHandle()
        }

    /**
     * This val has the same body as productSheetDragHandle but is kept as a separate instance, so
     * either sheet's handle can be changed without affecting the other.
     */
    val filterSheetDragHandle: @Composable (() -> Unit) =
        @Composable {
            BottomSheetDefaults.DragHandle()
        }

    val deleteProductTitle: @Composable (() -> Unit) =
        @Composable {
            Text("Hapus produk?", fontSize = 16.sp, fontWeight = FontWeight.Bold)
        }

    val newCategoryPlaceholder: @Composable (() -> Unit) =
        @Composable {
            Text("Contoh: Snack, Elektronik")
        }

    val newCategoryFieldLabel: @Composable (() -> Unit) =
        @Composable {
            Text("Nama kategori")
        }

    /**
     * The RowScope receiver is needed to pass this lambda where a row-content slot is expected;
     * the plain Text inside does not use any RowScope modifier.
     */
    val newCategoryCancelLabel: @Composable (RowScope.() -> Unit) =
        @Composable {
            Text("Batal")
        }

    val filterSheetResetLabel: @Composable (RowScope.() -> Unit) =
        @Composable {
            Text("Reset", fontSize = 12.sp)
        }

    val newCategoryTitle: @Composable (() -> Unit) =
        @Composable {
            Text("Kategori baru", fontSize = 16.sp, fontWeight = FontWeight.Bold)
        }

    val newCategoryAddLabel: @Composable (RowScope.() -> Unit) =
        @Composable {
            Text("Tambah")
        }

    val filterButtonLabel: @Composable (RowScope.() -> Unit) =
        @Composable {
            // A null contentDescription marks the icon as decorative, so accessibility services
            // announce only the text that follows it in the same row.
            Icon(
                Icons.Outlined.Category,
                null,
                modifier = Modifier.size(16.dp)
            )
            // The Spacer puts a 6 dp gap between the 16 dp icon and the label; without it the row
            // would place the text directly against the icon.
            Spacer(Modifier.width(6.dp))
            Text("Kategori", fontSize = 12.sp)
        }

    val productNamePlaceholder: @Composable (() -> Unit) =
        @Composable {
            Text("Contoh: Kopi Gula Aren", fontSize = 13.sp)
        }

    val deleteIcon: @Composable (() -> Unit) =
        @Composable {
            // Unlike the icons that sit next to text, this one has a non-null description, because
            // nothing else in the lambda gives accessibility services a label for it.
            Icon(
                Icons.Outlined.Delete,
                "Hapus",
                modifier = Modifier.size(18.dp),
                tint = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }

    val productNameFieldLabel: @Composable (() -> Unit) =
        @Composable {
            Text("Nama produk", fontSize = 13.sp)
        }

    val searchPlaceholder: @Composable (() -> Unit) =
        @Composable {
            // The first argument of Color.copy is alpha, so the placeholder uses onSurfaceVariant
            // at 60 percent opacity and appears lighter than entered text.
            Text(
                "Cari produk",
                color = MaterialTheme.colorScheme.onSurfaceVariant.copy(0.6f),
                fontSize = 13.sp
            )
        }

    val applyFilterLabel: @Composable (RowScope.() -> Unit) =
        @Composable {
            Text("Terapkan", fontWeight = FontWeight.SemiBold)
        }

    val manageCategoriesLabel: @Composable (RowScope.() -> Unit) =
        @Composable {
            // This uses the same 14 dp icon, 4 dp gap and 11 sp text as filterSheetManageLabel but
            // with a different icon and text, so the two rows look alike when shown near each
            // other.
            Icon(
                Icons.Outlined.Tune,
                null,
                modifier = Modifier.size(14.dp)
            )
            Spacer(Modifier.width(4.dp))
            Text("Kelola kategori", fontSize = 11.sp)
        }

    val newCategoryMenuText: @Composable (() -> Unit) =
        @Composable {
            Text("Kategori baru", fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
        }

    val productSheetCancelLabel: @Composable (RowScope.() -> Unit) =
        @Composable {
            Text("Batal", fontSize = 13.sp)
        }

    val addProductLabel: @Composable (RowScope.() -> Unit) =
        @Composable {
            Icon(
                Icons.Filled.Add,
                null,
                modifier = Modifier.size(16.dp)
            )
            Spacer(Modifier.width(6.dp))
            Text("Tambah", fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
        }

    val hppFieldLabel: @Composable (() -> Unit) =
        @Composable {
            Text("HPP", fontSize = 12.sp)
        }

    val deleteProductCancelLabel: @Composable (RowScope.() -> Unit) =
        @Composable {
            Text("Batal")
        }

    val filterSheetIcon: @Composable (() -> Unit) =
        @Composable {
            Icon(
                Icons.Outlined.Tune,
                null,
                modifier = Modifier.size(16.dp)
            )
        }

    val removePhotoLabel: @Composable (RowScope.() -> Unit) =
        @Composable {
            // The error color from the theme makes this action stand out from the neutral labels
            // around it.
            Text("Hapus foto", color = MaterialTheme.colorScheme.error, fontSize = 11.sp)
        }

    val editIcon: @Composable (() -> Unit) =
        @Composable {
            // The onSurface tint is darker than the onSurfaceVariant tint used by deleteIcon, so
            // the two actions have different visual weight.
            Icon(
                Icons.Outlined.Edit,
                "Edit",
                modifier = Modifier.size(16.dp),
                tint = MaterialTheme.colorScheme.onSurface
            )
        }

    val clearSearchIcon: @Composable (() -> Unit) =
        @Composable {
            Icon(
                Icons.Filled.Close,
                null,
                modifier = Modifier.size(16.dp)
            )
        }

    val stockFieldLabel: @Composable (() -> Unit) =
        @Composable {
            Text("Stok", fontSize = 12.sp)
        }

    val deleteProductConfirmLabel: @Composable (RowScope.() -> Unit) =
        @Composable {
            Text("Hapus")
        }

    val filterSheetManageLabel: @Composable (RowScope.() -> Unit) =
        @Composable {
            Icon(
                Icons.Outlined.Category,
                null,
                modifier = Modifier.size(14.dp)
            )
            Spacer(Modifier.width(4.dp))
            Text("Kelola", fontSize = 11.sp)
        }

    /**
     * This is drawn at 11 sp, while filterSheetResetLabel shows the same text at 12 sp. The two
     * are kept separate so each place keeps its own size.
     */
    val resetFilterLabel: @Composable (RowScope.() -> Unit) =
        @Composable {
            Text("Reset", fontSize = 11.sp)
        }

    val priceFieldLabel: @Composable (() -> Unit) =
        @Composable {
            Text("Harga jual", fontSize = 12.sp)
        }

    val pricePrefix: @Composable (() -> Unit) =
        @Composable {
            // The trailing space in the prefix keeps the currency mark separate from the number
            // typed after it; hppPrefix repeats it so both amount fields match.
            Text("Rp ", fontSize = 11.sp)
        }

    val searchIcon: @Composable (() -> Unit) =
        @Composable {
            Icon(
                Icons.Filled.Search,
                null,
                modifier = Modifier.size(18.dp),
                tint = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }

    val hppPrefix: @Composable (() -> Unit) =
        @Composable {
            Text("Rp ", fontSize = 11.sp)
        }

    val stockSuffix: @Composable (() -> Unit) =
        @Composable {
            // Used as a field's trailing content, it puts the unit after the entered stock number.
            Text("pcs", fontSize = 11.sp)
        }

    val categoryFieldLabel: @Composable (() -> Unit) =
        @Composable {
            Text("Kategori", fontSize = 12.sp)
        }
}
