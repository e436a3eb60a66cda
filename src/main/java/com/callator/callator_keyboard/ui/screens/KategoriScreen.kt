/*
 * Shows and edits product categories: active ones with edit, archive and delete actions, a
 * separate archived list with restore, a field for adding a custom category, and dialogs for
 * rename and delete. Categories, custom categories, archived names, products and orders live in
 * storage reached through load and save helpers. The screen keeps copies in remembered
 * MutableState values and, after most writes, re-reads storage to rebuild the active list rather
 * than patching it. The rename and delete dialogs open when editingCat or showDeleteConfirm holds
 * a name and close when it is set back to null. The row composables receive the same MutableState
 * objects and write to them directly.
 */
package com.callator.callator_keyboard.ui.screens

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.callator.callator_keyboard.ui.hapticTick

/** The categories in their order (built-in first), less the [archived] ones. */
internal fun unarchivedCategories(ctx: Context, archived: Set<String>): List<String> =
    loadCategories(ctx).filterNot { archived.contains(it) }

/**
 * Each remember block runs only on the first composition, so stored data is read once per entry.
 * Writes made elsewhere while the screen is shown are not seen until an action here reloads them.
 */
@Composable
fun KategoriScreen(onBack: () -> Unit = {}) {
    val context = LocalContext.current
    val haptic = LocalHapticFeedback.current

    val archived = remember { mutableStateOf(loadArchivedCategories(context)) }
    // Active categories only; archived ones are listed apart and come back with "Pulihkan".
    val categories = remember { mutableStateOf(unarchivedCategories(context, archived.value)) }
    // Read again after a rename, which moves products to the new name.
    val productsState = remember {
        // Products come from getEffectiveProducts over the stored user products and deleted SKUs.
        // Only the rename path sets this state again, so adding, archiving or deleting a category
        // leaves it as first loaded.
        mutableStateOf(getEffectiveProducts(context, loadUserProducts(context), loadDeletedSkus(context)))
    }
    val allProducts = productsState.value

    val newName = remember { mutableStateOf("") }
    // A non-null name opens the rename dialog for that category. editName holds the field text
    // separately, so typing never changes which category is renamed.
    val editingCat = remember { mutableStateOf<String?>(null) }
    val editName = remember { mutableStateOf("") }
    // Holds the category name awaiting delete confirmation. null means no delete dialog is shown.
    val showDeleteConfirm = remember { mutableStateOf<String?>(null) }

    val active = categories.value
    // Rebuilt on every recomposition from loadCategories, so archived entries keep the stored
    // category order rather than the order of the archived set. Example: stored order A, B, C with
    // archived set {C, A} lists A then C.
    val archivedList = loadCategories(context).filter { archived.value.contains(it) }
    // Both item builders are created anew on each recomposition. They receive the MutableState
    // objects themselves, not their values, so actions inside a row write straight to this
    // screen's state.
    val categoryItem = KategoriScreenCategoryItem(active, context, allProducts, haptic, editingCat, editName, showDeleteConfirm, archived, categories)
    val archivedItem = KategoriScreenArchivedItem(archivedList, context, haptic, archived, categories)

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // ── Header ────────────────────────────────────────────────────────────
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            // The haptic tick fires before onBack, so feedback is given even if onBack removes
            // this screen.
            IconButton(
                onClick = {
                    hapticTick(context, haptic)
                    onBack()
                },
                modifier = Modifier.semantics { contentDescription = "Kembali" },
                content = ComposableSingletonsKategoriScreenKt.backIcon,
            )
            Text(
                text = "Kategori Produk",
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                letterSpacing = (-0.3).sp,
                color = MaterialTheme.colorScheme.onBackground,
            )
        }

        // ── Add a category ────────────────────────────────────────────────────
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Only the border colour changes with focus. Both container colours are the theme
            // surface, so the field background stays the same.
            OutlinedTextField(
                value = newName.value,
                onValueChange = { newName.value = it },
                modifier = Modifier.weight(1f),
                shape = RoundedCornerShape(12.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedContainerColor = MaterialTheme.colorScheme.surface,
                    unfocusedContainerColor = MaterialTheme.colorScheme.surface,
                    focusedBorderColor = MaterialTheme.colorScheme.outline.copy(alpha = 0.3f),
                    unfocusedBorderColor = MaterialTheme.colorScheme.outlineVariant,
                ),
                placeholder = ComposableSingletonsKategoriScreenKt.newCategoryPlaceholder,
                singleLine = true,
            )
            Button(
                onClick = {
                    hapticTick(context, haptic)
                    // An empty name or one that already exists adds nothing.
                    val name = newName.value.trim()
                    if (name.isNotEmpty() && addCustomCategory(context, name)) {
                        // The list is re-derived from storage instead of appending name, so the
                        // new category takes the position loadCategories gives it and archived
                        // names stay filtered out.
                        categories.value = unarchivedCategories(context, archived.value)
                        // The field is cleared only on success, so a rejected name stays in place
                        // to be corrected.
                        newName.value = ""
                    }
                },
                shape = RoundedCornerShape(10.dp),
                content = ComposableSingletonsKategoriScreenKt.addCategoryLabel,
            )
        }

        // ── Lists ─────────────────────────────────────────────────────────────
        LazyColumn(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            item(content = ComposableSingletonsKategoriScreenKt.activeCategoriesHeader)
            // Keys built here carry an "aktif:" prefix and archived keys carry "arsip:", so the
            // two sections cannot produce the same key text.
            items(
                active.size,
                key = KategoriScreenKey({ "aktif:$it" }, active),
                contentType = KategoriScreenContentType({ "aktif" }, active),
            ) { i -> categoryItem(this, i) }
            // The notice depends on the stored custom list rather than the active list, and that
            // list is read from storage each time this lazy content is built.
            if (loadCustomCategories(context).isEmpty()) {
                item(content = ComposableSingletonsKategoriScreenKt.noCustomCategoriesNotice)
            }
            // The header and the archived rows are both skipped when nothing is archived, so no
            // empty section is drawn.
            if (archivedList.isNotEmpty()) {
                item(content = ComposableSingletonsKategoriScreenKt.archivedCategoriesHeader)
                items(
                    archivedList.size,
                    key = KategoriScreenItemKey({ "arsip:$it" }, archivedList),
                    contentType = KategoriScreenItemContentType({ "arsip" }, archivedList),
                ) { i -> archivedItem(this, i) }
            }
            item(content = ComposableSingletonsKategoriScreenKt.listBottomSpacer)
        }
    }

    // ── Rename ────────────────────────────────────────────────────────────
    val renaming = editingCat.value
    // renaming is a local copy of editingCat.value, so the dialog lambdas work with a non-null
    // String even after the state is cleared.
    if (renaming != null) {
        AlertDialog(
            onDismissRequest = { editingCat.value = null },
            title = ComposableSingletonsKategoriScreenKt.renameCategoryTitle,
            text = {
                OutlinedTextField(
                    value = editName.value,
                    onValueChange = { editName.value = it },
                    label = ComposableSingletonsKategoriScreenKt.renameCategoryFieldLabel,
                    singleLine = true,
                    shape = RoundedCornerShape(10.dp),
                )
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        val name = editName.value.trim()
                        // An empty name or one that already exists renames nothing.
                        if (name.isNotEmpty() && (name == renaming || !loadCategories(context).contains(name))) {
                            // Keeping the same name passes the check because name == renaming, and
                            // the dialog then closes. A name already held by another category
                            // leaves the dialog open with the text unchanged.
                            renameCategory(context, renaming, name)
                            categories.value = unarchivedCategories(context, archived.value)
                            // Products are re-read because renameCategory moved user products to
                            // the new name. Without this, counts and in-use flags would still
                            // refer to the old name.
                            productsState.value = getEffectiveProducts(context, loadUserProducts(context), loadDeletedSkus(context))
                            editingCat.value = null
                        }
                    },
                    content = ComposableSingletonsKategoriScreenKt.renameCategorySaveLabel,
                )
            },
            dismissButton = {
                TextButton(
                    onClick = { editingCat.value = null },
                    content = ComposableSingletonsKategoriScreenKt.renameCategoryCancelLabel,
                )
            },
            shape = RoundedCornerShape(16.dp),
            containerColor = MaterialTheme.colorScheme.surface,
        )
    }

    // ── Delete ────────────────────────────────────────────────────────────
    val deleting = showDeleteConfirm.value
    // Confirming rewrites only the custom category list; the archived set and products are left
    // untouched. The row's delete button is enabled only while no loaded product uses the
    // category.
    if (deleting != null) {
        AlertDialog(
            onDismissRequest = { showDeleteConfirm.value = null },
            title = ComposableSingletonsKategoriScreenKt.deleteCategoryTitle,
            text = { Text("Kategori \"$deleting\" akan dihapus.", fontSize = 13.sp) },
            confirmButton = {
                TextButton(
                    onClick = {
                        hapticTick(context, haptic)
                        saveCustomCategories(context, loadCustomCategories(context) - deleting)
                        categories.value = unarchivedCategories(context, archived.value)
                        showDeleteConfirm.value = null
                    },
                    content = ComposableSingletonsKategoriScreenKt.deleteCategoryConfirmLabel,
                )
            },
            dismissButton = {
                TextButton(
                    onClick = { showDeleteConfirm.value = null },
                    content = ComposableSingletonsKategoriScreenKt.deleteCategoryCancelLabel,
                )
            },
            shape = RoundedCornerShape(16.dp),
            containerColor = MaterialTheme.colorScheme.surface,
        )
    }
}

/** Renames a custom category in place and moves the user products of it to the new name. */
private fun renameCategory(ctx: Context, old: String, new: String) {
    // map keeps the renamed entry in its position. Example: [Snack, Kopi] with Kopi renamed to Teh
    // gives [Snack, Teh]. If old is not in the stored custom list, the list is saved unchanged but
    // products are still moved.
    saveCustomCategories(ctx, loadCustomCategories(ctx).map { if (it == old) new else it })
    // Products match by exact string equality. Each product whose category equals old is replaced
    // by a copy with the new name; the others are kept as they are.
    saveUserProducts(ctx, loadUserProducts(ctx).map { if (it.category == old) it.copy(category = new) else it })
}

/** An active category: its icon, name and use, with edit, archive and delete. */
@Composable
internal fun KategoriScreenCategoryContent(
    cat: String,
    isDefault: Boolean,
    inUse: Boolean,
    allProducts: List<Product>,
    isUsedInOrders: Boolean,
    ctx: Context,
    haptic: HapticFeedback,
    editingCat: MutableState<String?>,
    editName: MutableState<String>,
    showDeleteConfirm: MutableState<String?>,
    archived: MutableState<Set<String>>,
    categories: MutableState<List<String>>,
) {
    // count is computed whether or not inUse is true, but it appears in the text only when inUse
    // is true.
    val count = allProducts.count { it.category == cat }
    // listOfNotNull drops the order part when isUsedInOrders is false. Example: a custom category
    // with 3 products that appears in an order gives "Custom • 3 produk • ada di pesanan"; an
    // unused built-in one gives "Bawaan • Tidak dipakai".
    val usage = listOfNotNull(
        if (isDefault) "Bawaan" else "Custom",
        if (inUse) "$count produk" else "Tidak dipakai",
        if (isUsedInOrders) "ada di pesanan" else null,
    ).joinToString(" • ")
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 12.dp, end = 4.dp, top = 8.dp, bottom = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier
                .size(32.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(MaterialTheme.colorScheme.surfaceVariant),
            contentAlignment = Alignment.Center,
        ) {
            // The icon comes from getCategoryIcon(cat). Its null description leaves the name text
            // to identify the row to accessibility services.
            Icon(getCategoryIcon(cat), null, modifier = Modifier.size(16.dp), tint = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            Text(cat, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
            Text(usage, fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        // Built-in categories are never renamed or deleted; they can be archived.
        if (!isDefault) {
            // editName is filled with the current name before editingCat is set, so the rename
            // field opens prefilled with that name.
            IconButton(
                onClick = {
                    hapticTick(ctx, haptic)
                    editName.value = cat
                    editingCat.value = cat
                },
                modifier = Modifier.size(36.dp).semantics { contentDescription = "Edit" },
                content = ComposableSingletonsKategoriScreenKt.editIcon,
            )
        }
        // Archiving removes cat from the active list directly instead of re-reading storage, and
        // it saves the enlarged archived set so the change persists.
        IconButton(
            onClick = {
                hapticTick(ctx, haptic)
                archived.value = archived.value + cat
                saveArchivedCategories(ctx, archived.value)
                categories.value = categories.value - cat
            },
            modifier = Modifier.size(36.dp).semantics { contentDescription = "Arsipkan" },
            content = ComposableSingletonsKategoriScreenKt.archiveIcon,
        )
        if (!isDefault) {
            // A category that a product uses cannot be deleted.
            IconButton(
                onClick = {
                    hapticTick(ctx, haptic)
                    showDeleteConfirm.value = cat
                },
                enabled = !inUse,
                modifier = Modifier.size(36.dp),
            ) {
                // When the category is in use, the grey outlineVariant tint marks the button as
                // disabled; otherwise the icon uses the error colour.
                Icon(
                    Icons.Outlined.Delete,
                    "Hapus",
                    modifier = Modifier.size(16.dp),
                    tint = if (inUse) MaterialTheme.colorScheme.outlineVariant else MaterialTheme.colorScheme.error,
                )
            }
        }
    }
}

/** An archived category with "Pulihkan", which makes it active again. */
@Composable
internal fun KategoriScreenArchivedContent(
    ctx: Context,
    haptic: HapticFeedback,
    cat: String,
    archived: MutableState<Set<String>>,
    categories: MutableState<List<String>>,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 12.dp, end = 4.dp, top = 4.dp, bottom = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon is drawn at 70% of onSurfaceVariant without the rounded badge used for active
        // rows, so archived entries look muted.
        Icon(
            getCategoryIcon(cat),
            null,
            modifier = Modifier.size(16.dp),
            tint = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.7f),
        )
        Text(
            cat,
            fontSize = 13.sp,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            modifier = Modifier.weight(1f),
        )
        // Restoring re-derives the active list from storage, so the category returns to its stored
        // position rather than being added at the end.
        TextButton(
            onClick = {
                hapticTick(ctx, haptic)
                archived.value = archived.value - cat
                saveArchivedCategories(ctx, archived.value)
                categories.value = unarchivedCategories(ctx, archived.value)
            },
            contentPadding = PaddingValues(horizontal = 10.dp, vertical = 0.dp),
            content = ComposableSingletonsKategoriScreenKt.restoreLabel,
        )
    }
}

/** Whether a product uses the category. */
internal fun isCategoryInUse(ctx: Context, cat: String, allProducts: List<Product>): Boolean =
    allProducts.any { it.category == cat }

/** Whether an order holds a product (found by name among the products) of the category. */
internal fun isCategoryUsedInOrders(ctx: Context, cat: String, allProducts: List<Product>): Boolean {
    // Order items are matched by the first value of each item pair against this category's product
    // names. Example: products Teh and Kopi in the category and an order item whose first value is
    // Teh give true.
    val names = allProducts.filter { it.category == cat }.map { it.name }.toSet()
    // When the category has no products, names is empty and the check stops before any orders are
    // loaded.
    return names.isNotEmpty() && loadOrders(ctx).any { order -> order.items.any { it.first in names } }
}
