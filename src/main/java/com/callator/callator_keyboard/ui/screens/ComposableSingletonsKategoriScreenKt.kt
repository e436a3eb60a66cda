package com.callator.callator_keyboard.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.outlined.Archive
import androidx.compose.material.icons.outlined.Category
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * A collection of singleton lambdas used inside [KategoriScreen].
 */
object ComposableSingletonsKategoriScreenKt {
  internal val backIcon: @Composable () -> Unit = {
    // Icon
    Icon(
      Icons.AutoMirrored.Filled.ArrowBack,
      contentDescription = null,
      modifier = Modifier.size(18.dp)
    )
  }
  internal val newCategoryPlaceholder: @Composable () -> Unit = {
    // Text
    Text("Contoh: Snack, Elektronik", fontSize = 12.sp)
  }
  internal val addCategoryLabel: @Composable RowScope.() -> Unit = {
    // Text
    Text("Tambah", fontSize = 13.sp)
  }
  internal val activeCategoriesHeader: @Composable LazyItemScope.() -> Unit = {
    // Text
    Text("Kategori aktif", fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
    // Text
    Text(
      "Tap edit untuk ganti nama \u2022 hapus jika tidak dipakai \u2022 arsip untuk sembunyikan",
      fontSize = 11.sp,
      color = MaterialTheme.colorScheme.onSurfaceVariant
    )
  }
  internal val noCustomCategoriesNotice: @Composable LazyItemScope.() -> Unit = {
    // Box
    Box(
      modifier = Modifier
        .fillMaxWidth()
        .clip(RoundedCornerShape(12.dp))
        .background(MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.4f))
        .padding(24.dp),
      contentAlignment = Alignment.Center
    ) {
      // Column
      Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(6.dp)
      ) {
        // Icon
        Icon(
          Icons.Outlined.Category,
          contentDescription = null,
          modifier = Modifier.size(24.dp),
          tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
        // Text
        Text(
          "Belum ada kategori custom",
          fontSize = 12.sp,
          color = MaterialTheme.colorScheme.onSurfaceVariant
        )
        // Text
        Text(
          "Default: Makanan, Fashion, Minuman, Aksesoris, Lainnya",
          fontSize = 11.sp,
          color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.7f)
        )
      }
    }
  }
  internal val editIcon: @Composable () -> Unit = {
    // Icon
    Icon(
      Icons.Outlined.Edit,
      contentDescription = null,
      modifier = Modifier.size(16.dp)
    )
  }
  internal val archiveIcon: @Composable () -> Unit = {
    // Icon
    Icon(
      Icons.Outlined.Archive,
      contentDescription = null,
      modifier = Modifier.size(16.dp),
      tint = MaterialTheme.colorScheme.onSurfaceVariant
    )
  }
  internal val archivedCategoriesHeader: @Composable LazyItemScope.() -> Unit = {
    // Divider
    HorizontalDivider(
      color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.3f)
    )
    // Text
    Text(
      "Diarsipkan (tersembunyi dari filter)",
      fontSize = 12.sp,
      fontWeight = FontWeight.SemiBold,
      color = MaterialTheme.colorScheme.onSurfaceVariant
    )
    // Text
    Text(
      "Produk lama tetap pakai kategori ini, tapi tidak muncul untuk produk baru",
      fontSize = 11.sp,
      color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.7f)
    )
  }
  internal val restoreLabel: @Composable RowScope.() -> Unit = {
    // Text
    Text("Pulihkan", fontSize = 11.sp)
  }
  internal val listBottomSpacer: @Composable LazyItemScope.() -> Unit = {
    // Spacer
    Spacer(Modifier.height(16.dp))
  }
  internal val deleteCategoryConfirmLabel: @Composable RowScope.() -> Unit = {
    // Text
    Text("Hapus")
  }
  internal val deleteCategoryCancelLabel: @Composable RowScope.() -> Unit = {
    // Text
    Text("Batal")
  }
  internal val deleteCategoryTitle: @Composable () -> Unit = {
    // Text
    Text("Hapus kategori?", fontSize = 16.sp, fontWeight = FontWeight.Bold)
  }
  internal val renameCategorySaveLabel: @Composable RowScope.() -> Unit = {
    // Text
    Text("Simpan")
  }
  internal val renameCategoryCancelLabel: @Composable RowScope.() -> Unit = {
    // Text
    Text("Batal")
  }
  internal val renameCategoryTitle: @Composable () -> Unit = {
    // Text
    Text("Edit kategori", fontSize = 16.sp, fontWeight = FontWeight.Bold)
  }
  internal val renameCategoryFieldLabel: @Composable () -> Unit = {
    // Text
    Text("Nama kategori")
  }
}
