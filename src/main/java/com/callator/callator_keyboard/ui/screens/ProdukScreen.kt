/*
 * Shows and edits the products that the cashier screen sells from: the list is built by
 * getEffectiveProducts from the user products and the deleted SKUs, then narrowed by a name search
 * and one category filter. Writes go through the storage helpers (saveProductForm, deleteProduct,
 * addCustomCategory). The userProducts, deletedSkus and categories states are then set from what
 * storage returns, and the remembered product lists are rebuilt from them. The add/edit form
 * states are created by the screen and shared with every card and with openEdit, so tapping edit
 * fills the bottom sheet before it opens. A lifecycle observer reads the stored lists again on
 * each resume, for example after a return from the category screen.
 */
package com.callator.callator_keyboard.ui.screens

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.outlined.AddPhotoAlternate
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.callator.callator_keyboard.ui.hapticTick
import coil.compose.AsyncImage

/**
 * onNavigate is only ever called here with "kategori", from the header row and from the filter
 * sheet.
 */
@Composable
fun ProdukScreen(onNavigate: (String) -> Unit = {}) {
    // The context is passed to every storage helper and to hapticTick.
    val context = LocalContext.current
    val haptic = LocalHapticFeedback.current

    // ── Products: the same store Kasir sells from ─────────────────────────
    val userProducts = remember { mutableStateOf(loadUserProducts(context)) }
    // SKUs of built-in products the user has deleted; getEffectiveProducts receives them to build
    // the list.
    val deletedSkus = remember { mutableStateOf(loadDeletedSkus(context)) }
    // The categories offered in the sheet's dropdown and as filter chips; archived ones are passed
    // in so they can be left out.
    val categories = remember { mutableStateOf(unarchivedCategories(context, loadArchivedCategories(context))) }
    // Rebuilt only when one of the two state values changes, which is why every write assigns a
    // fresh value to userProducts or deletedSkus and never changes a list in place.
    val products = remember(userProducts.value, deletedSkus.value) {
        getEffectiveProducts(context, userProducts.value, deletedSkus.value)
    }

    // Categories may change on the Kategori screen (renamed, archived), so both lists are read
    // again whenever this screen resumes.
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the lifecycle owner, so a new owner gets a new observer and the old one is removed
    // in onDispose.
    DisposableEffect(lifecycleOwner) {
        // Only ON_RESUME triggers a reload; the other lifecycle events are ignored.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                // A new value for userProducts or deletedSkus also makes products and
                // displayedProducts be computed again.
                userProducts.value = loadUserProducts(context)
                deletedSkus.value = loadDeletedSkus(context)
                // The applied categoryFilter is left as it is, even if its category has just been
                // renamed or archived.
                categories.value = unarchivedCategories(context, loadArchivedCategories(context))
            }
        }
        // Registered during composition and removed in onDispose, so the observer does not outlive
        // the screen.
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    // ── Search & filter ───────────────────────────────────────────────────
    val searchQuery = remember { mutableStateOf("") }
    // "Semua" means no category filter.
    val categoryFilter = remember { mutableStateOf("Semua") }
    // The filter sheet edits this copy; the copy is moved into categoryFilter only by the apply
    // button, so dismissing the sheet leaves the active filter unchanged.
    val pendingFilter = remember { mutableStateOf("Semua") }
    // Opens the category filter sheet.
    val showFilterSheet = remember { mutableStateOf(false) }

    // A product is kept when its name contains the trimmed query, ignoring case, and when either
    // no filter is set or its category is exactly the filter. An empty query matches every name,
    // so "" with "Semua" shows everything; " kopi " with filter "Minuman" keeps "Es Kopi Susu"
    // only if its category is exactly "Minuman".
    val displayedProducts = remember(products, searchQuery.value, categoryFilter.value) {
        products.filter {
            it.name.contains(searchQuery.value.trim(), ignoreCase = true) &&
                (categoryFilter.value == "Semua" || it.category == categoryFilter.value)
        }
    }

    // ── Form states of the add/edit sheet ─────────────────────────────────
    // editingProduct is null while a new product is being added.
    val editingProduct = remember { mutableStateOf<Product?>(null) }
    // The form states live at screen level and outlive the sheet, so the header button clears them
    // and openEdit fills them before the sheet is shown.
    val formName = remember { mutableStateOf("") }
    // Price, HPP and stock are kept as digit-only text and are turned into Int only when the form
    // is saved.
    val formPrice = remember { mutableStateOf("") }
    val formHpp = remember { mutableStateOf("") }
    val formStock = remember { mutableStateOf("") }
    // "Lainnya" is the category a new product starts with.
    val formCat = remember { mutableStateOf("Lainnya") }
    // The chosen photo as a URI string, or null for no photo.
    val formImageUri = remember { mutableStateOf<String?>(null) }
    // Shows the add/edit bottom sheet.
    val showSheet = remember { mutableStateOf(false) }
    // Holds the product waiting for delete confirmation; the dialog is shown only while this is
    // non-null.
    val showDeleteConfirm = remember { mutableStateOf<Product?>(null) }
    // Shows the new-category dialog, which opens on top of the product sheet.
    val showNewCategory = remember { mutableStateOf(false) }
    // The system picker returns the chosen photo's content URI; backing out leaves the photo as it was.
    val photoPicker = rememberImagePicker { formImageUri.value = it }
    // The text of the new-category dialog, cleared each time the dialog is opened from the
    // dropdown.
    val newCategoryName = remember { mutableStateOf("") }

    // Gets the same displayedProducts that the LazyColumn counts and keys, plus the form and
    // dialog states, so each row's buttons can fill the sheet or ask for a delete.
    val itemContent = ProdukItemContent(
        displayedProducts, context, haptic, editingProduct, formName, formPrice, formHpp,
        formStock, formCat, formImageUri, showSheet, showDeleteConfirm,
    )

    // The Box paints the background across the whole screen, while the Column inside adds the
    // padding.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // ── Header ────────────────────────────────────────────────────────────
            ScreenTitle("${products.size} produk", "Produk") {
                // Clearing editingProduct makes the save step add a product with a new SKU instead
                // of replacing one.
                Button(
                    onClick = {
                        hapticTick(context, haptic)
                        // A new product starts from an empty form.
                        editingProduct.value = null
                        formName.value = ""
                        formPrice.value = ""
                        formHpp.value = ""
                        formStock.value = ""
                        formCat.value = "Lainnya"
                        formImageUri.value = null
                        showSheet.value = true
                    },
                    shape = RoundedCornerShape(10.dp),
                    contentPadding = PaddingValues(horizontal = 14.dp, vertical = 8.dp),
                    content = ComposableSingletonsProdukScreen.addProductLabel,
                )
            }

            // ── Search ────────────────────────────────────────────────────────────
            SearchField(searchQuery, ComposableSingletonsProdukScreen.searchPlaceholder, ComposableSingletonsProdukScreen.searchIcon, ComposableSingletonsProdukScreen.clearSearchIcon)

            // ── Filter & category management ──────────────────────────────────────
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Copies the active filter into pendingFilter first, so the sheet opens with the
                // applied category already selected.
                OutlinedButton(
                    onClick = {
                        hapticTick(context, haptic)
                        pendingFilter.value = categoryFilter.value
                        showFilterSheet.value = true
                    },
                    shape = RoundedCornerShape(99.dp),
                    contentPadding = PaddingValues(horizontal = 12.dp, vertical = 4.dp),
                    modifier = Modifier.height(32.dp),
                    content = ComposableSingletonsProdukScreen.filterButtonLabel,
                )
                // Shows the applied category with a reset button; with "Semua" the row shows only
                // the filter and manage buttons.
                if (categoryFilter.value != "Semua") {
                    Text(categoryFilter.value, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
                    // Clears the filter at once, without going through the sheet.
                    TextButton(
                        onClick = { categoryFilter.value = "Semua" },
                        contentPadding = PaddingValues(horizontal = 6.dp, vertical = 0.dp),
                        content = ComposableSingletonsProdukScreen.resetFilterLabel,
                    )
                }
                // Pushes the manage-categories button to the end of the row.
                Spacer(Modifier.weight(1f))
                // The ON_RESUME observer above reloads products and categories when the user comes
                // back from the category screen.
                TextButton(
                    onClick = {
                        hapticTick(context, haptic)
                        onNavigate("kategori")
                    },
                    contentPadding = PaddingValues(horizontal = 6.dp, vertical = 0.dp),
                    content = ComposableSingletonsProdukScreen.manageCategoriesLabel,
                )
            }

            // ── Product list ──────────────────────────────────────────────────────
            if (displayedProducts.isEmpty()) {
                // The same text covers both an empty store and a search or filter that matches
                // nothing.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        "Tidak ada produk",
                        fontSize = 13.sp,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            } else {
                // Takes the remaining height through weight(1f), so the header, search field and
                // filter row stay in place.
                LazyColumn(
                    modifier = Modifier.weight(1f),
                    contentPadding = PaddingValues(bottom = 16.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Rows are keyed by SKU, so every SKU in displayedProducts must be unique;
                    // LazyColumn does not accept two items with the same key.
                    items(
                        displayedProducts.size,
                        key = KeyedItemLookup({ (it as Product).sku }, displayedProducts),
                    ) { i -> itemContent(this, i) }
                }
            }
        }
    }

    // ── Add / edit sheet ──────────────────────────────────────────────────
    if (showSheet.value) {
        // skipPartiallyExpanded makes the sheet open fully, with no half-height stop.
        val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        // Remembered inside the if block, so the dropdown is closed again each time the sheet is
        // opened.
        val catMenuOpen = remember { mutableStateOf(false) }
        // Dismissing only hides the sheet; the form states keep their values until the next add or
        // edit sets them.
        ModalBottomSheet(
            onDismissRequest = { showSheet.value = false },
            sheetState = sheetState,
            dragHandle = ComposableSingletonsProdukScreen.productSheetDragHandle,
            containerColor = MaterialTheme.colorScheme.surface,
        ) {
            // The scroll and imePadding keep the lower fields and the buttons reachable above the
            // soft keyboard.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
                    .imePadding()
                    .padding(horizontal = 16.dp)
                    .padding(bottom = 16.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // The title depends only on whether editingProduct is set.
                Text(
                    if (editingProduct.value == null) "Produk baru" else "Edit produk",
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                )

                // Photo: picked with the system picker, shown through coil.
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // Tapping the 64 dp tile starts the picker for any image type; the chosen URI
                    // reaches formImageUri through rememberImagePicker's callback.
                    Box(
                        modifier = Modifier
                            .size(64.dp)
                            .clip(RoundedCornerShape(10.dp))
                            .background(MaterialTheme.colorScheme.surfaceVariant)
                            .clickable { photoPicker.launch(arrayOf("image/*")) },
                        contentAlignment = Alignment.Center,
                    ) {
                        // Null and blank count alike as no photo.
                        if (formImageUri.value.isNullOrBlank()) {
                            Icon(
                                Icons.Outlined.AddPhotoAlternate,
                                contentDescription = "Pilih foto",
                                modifier = Modifier.size(22.dp),
                                tint = MaterialTheme.colorScheme.onSurfaceVariant,
                            )
                        } else {
                            // coil loads the URI string and crops it to fill the rounded tile.
                            AsyncImage(
                                model = formImageUri.value,
                                contentDescription = "Foto produk",
                                modifier = Modifier.fillMaxSize(),
                                contentScale = ContentScale.Crop,
                            )
                        }
                    }
                    // Removing the photo sets the URI to null, and that null is what gets saved.
                    if (!formImageUri.value.isNullOrBlank()) {
                        TextButton(
                            onClick = { formImageUri.value = null },
                            content = ComposableSingletonsProdukScreen.removePhotoLabel,
                        )
                    }
                }

                OutlinedTextField(
                    value = formName.value,
                    onValueChange = { formName.value = it },
                    label = ComposableSingletonsProdukScreen.productNameFieldLabel,
                    placeholder = ComposableSingletonsProdukScreen.productNamePlaceholder,
                    singleLine = true,
                    shape = RoundedCornerShape(10.dp),
                    modifier = Modifier.fillMaxWidth(),
                )
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Any character other than a digit is dropped as it is typed, so pasting
                    // "12.500" gives "12500".
                    OutlinedTextField(
                        value = formPrice.value,
                        onValueChange = { formPrice.value = it.filter { c -> c.isDigit() } },
                        label = ComposableSingletonsProdukScreen.priceFieldLabel,
                        prefix = ComposableSingletonsProdukScreen.pricePrefix,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        singleLine = true,
                        shape = RoundedCornerShape(10.dp),
                        modifier = Modifier.weight(1f),
                    )
                    // HPP is filtered to digits in the same way as the price.
                    OutlinedTextField(
                        value = formHpp.value,
                        onValueChange = { formHpp.value = it.filter { c -> c.isDigit() } },
                        label = ComposableSingletonsProdukScreen.hppFieldLabel,
                        prefix = ComposableSingletonsProdukScreen.hppPrefix,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        singleLine = true,
                        shape = RoundedCornerShape(10.dp),
                        modifier = Modifier.weight(1f),
                    )
                }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Stock is filtered to digits too; at save time its difference from the old
                    // stock is written to the stock log.
                    OutlinedTextField(
                        value = formStock.value,
                        onValueChange = { formStock.value = it.filter { c -> c.isDigit() } },
                        label = ComposableSingletonsProdukScreen.stockFieldLabel,
                        suffix = ComposableSingletonsProdukScreen.stockSuffix,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        singleLine = true,
                        shape = RoundedCornerShape(10.dp),
                        modifier = Modifier.weight(1f),
                    )
                    // Only active categories are offered; the last entry adds a new one.
                    ExposedDropdownMenuBox(
                        expanded = catMenuOpen.value,
                        onExpandedChange = { catMenuOpen.value = it },
                        modifier = Modifier.weight(1f),
                    ) {
                        // The field is read-only and has an empty onValueChange, so the category
                        // can change only through the menu items.
                        OutlinedTextField(
                            value = formCat.value,
                            onValueChange = {},
                            readOnly = true,
                            label = ComposableSingletonsProdukScreen.categoryFieldLabel,
                            trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = catMenuOpen.value) },
                            singleLine = true,
                            shape = RoundedCornerShape(10.dp),
                            modifier = Modifier.menuAnchor(MenuAnchorType.PrimaryNotEditable).fillMaxWidth(),
                        )
                        // Lists the categories from the categories state, then a divider and the
                        // entry that adds a new category.
                        ExposedDropdownMenu(
                            expanded = catMenuOpen.value,
                            onDismissRequest = { catMenuOpen.value = false },
                        ) {
                            // Picking a category sets the form's category and closes the menu.
                            categories.value.forEach { cat ->
                                DropdownMenuItem(
                                    text = { Text(cat, fontSize = 13.sp) },
                                    leadingIcon = { Icon(getCategoryIcon(cat), null, modifier = Modifier.size(16.dp)) },
                                    onClick = {
                                        formCat.value = cat
                                        catMenuOpen.value = false
                                    },
                                )
                            }
                            // Separates the existing categories from the new-category entry.
                            HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.5f))
                            // Closes the menu, clears the previous name and opens the dialog; the
                            // product sheet stays open underneath.
                            DropdownMenuItem(
                                text = ComposableSingletonsProdukScreen.newCategoryMenuText,
                                leadingIcon = { Icon(Icons.Filled.Add, null, modifier = Modifier.size(16.dp)) },
                                onClick = {
                                    catMenuOpen.value = false
                                    newCategoryName.value = ""
                                    showNewCategory.value = true
                                },
                            )
                        }
                    }
                }

                // The Batal and Simpan buttons each take half the row.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Closes without saving; the entered values stay in the form states.
                    OutlinedButton(
                        onClick = { showSheet.value = false },
                        shape = RoundedCornerShape(10.dp),
                        modifier = Modifier.weight(1f),
                        content = ComposableSingletonsProdukScreen.productSheetCancelLabel,
                    )
                    // Empty numeric fields become 0 through toIntOrNull; so does a number too
                    // large for Int, such as "3000000000".
                    Button(
                        onClick = {
                            hapticTick(context, haptic)
                            // A product without a name is not saved; the sheet stays open.
                            val name = formName.value.trim()
                            if (name.isNotEmpty()) {
                                // The returned list becomes the new userProducts, which rebuilds
                                // products and displayedProducts with no second read from storage.
                                userProducts.value = saveProductForm(
                                    context,
                                    editingProduct.value,
                                    name,
                                    formPrice.value.toIntOrNull() ?: 0,
                                    formHpp.value.toIntOrNull() ?: 0,
                                    formStock.value.toIntOrNull() ?: 0,
                                    formCat.value,
                                    formImageUri.value,
                                )
                                // The sheet closes only after a successful save.
                                showSheet.value = false
                            }
                        },
                        shape = RoundedCornerShape(10.dp),
                        modifier = Modifier.weight(1f),
                    ) {
                        Text("Simpan", fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                    }
                }
            }
        }
    }

    // ── New category dialog ───────────────────────────────────────────────
    if (showNewCategory.value) {
        // Adds a category from inside the product sheet without leaving the form.
        AlertDialog(
            onDismissRequest = { showNewCategory.value = false },
            title = ComposableSingletonsProdukScreen.newCategoryTitle,
            text = {
                OutlinedTextField(
                    value = newCategoryName.value,
                    onValueChange = { newCategoryName.value = it },
                    label = ComposableSingletonsProdukScreen.newCategoryFieldLabel,
                    placeholder = ComposableSingletonsProdukScreen.newCategoryPlaceholder,
                    singleLine = true,
                    shape = RoundedCornerShape(10.dp),
                )
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        // An empty name adds nothing; a known one is only chosen.
                        val name = newCategoryName.value.trim()
                        if (name.isNotEmpty()) {
                            // The categories are read again after adding, so the new name appears
                            // in the dropdown and among the filter chips.
                            addCustomCategory(context, name)
                            categories.value = unarchivedCategories(context, loadArchivedCategories(context))
                            // Selects the typed name in the form's dropdown, so it is used when
                            // the product is saved.
                            formCat.value = name
                            showNewCategory.value = false
                        }
                    },
                    content = ComposableSingletonsProdukScreen.newCategoryAddLabel,
                )
            },
            dismissButton = {
                TextButton(
                    onClick = { showNewCategory.value = false },
                    content = ComposableSingletonsProdukScreen.newCategoryCancelLabel,
                )
            },
            shape = RoundedCornerShape(16.dp),
            containerColor = MaterialTheme.colorScheme.surface,
        )
    }

    // ── Filter sheet ──────────────────────────────────────────────────────
    if (showFilterSheet.value) {
        // The sheet state is created inside this block, so each opening starts fully expanded.
        ModalBottomSheet(
            onDismissRequest = { showFilterSheet.value = false },
            sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
            dragHandle = ComposableSingletonsProdukScreen.filterSheetDragHandle,
            containerColor = MaterialTheme.colorScheme.surface,
        ) {
            // This sheet has no scroll; the chip row below scrolls sideways instead.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .padding(bottom = 16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Draws the heading icon before the title.
                    ComposableSingletonsProdukScreen.filterSheetIcon()
                    Text("Filter kategori", fontSize = 16.sp, fontWeight = FontWeight.Bold)
                    Spacer(Modifier.weight(1f))
                    // Leaves for the category screen; the choice in pendingFilter is dropped and
                    // categoryFilter stays as it was.
                    TextButton(
                        onClick = {
                            showFilterSheet.value = false
                            onNavigate("kategori")
                        },
                        contentPadding = PaddingValues(horizontal = 6.dp, vertical = 0.dp),
                        content = ComposableSingletonsProdukScreen.filterSheetManageLabel,
                    )
                }
                // "Semua" always comes first, followed by the active categories; the row scrolls
                // sideways when they do not fit.
                Row(
                    modifier = Modifier
                        .horizontalScroll(rememberScrollState())
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    (listOf("Semua") + categories.value).forEach { cat ->
                        val isSelected = pendingFilter.value == cat
                        // A tap changes only pendingFilter; the list does not change until the
                        // apply button is pressed.
                        FilterChip(
                            selected = isSelected,
                            onClick = {
                                hapticTick(context, haptic)
                                pendingFilter.value = cat
                            },
                            label = {
                                Text(
                                    cat,
                                    fontSize = 12.sp,
                                    fontWeight = if (isSelected) FontWeight.SemiBold else FontWeight.Normal,
                                )
                            },
                            modifier = Modifier.height(32.dp),
                            shape = RoundedCornerShape(99.dp),
                            colors = FilterChipDefaults.filterChipColors(
                                containerColor = MaterialTheme.colorScheme.surface,
                                labelColor = MaterialTheme.colorScheme.onSurfaceVariant,
                                selectedContainerColor = MaterialTheme.colorScheme.onSurface,
                                selectedLabelColor = MaterialTheme.colorScheme.surface,
                            ),
                        )
                    }
                }
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Resets only the pending choice; the apply button must still be pressed for
                    // it to take effect.
                    OutlinedButton(
                        onClick = { pendingFilter.value = "Semua" },
                        shape = RoundedCornerShape(10.dp),
                        modifier = Modifier.weight(1f),
                        content = ComposableSingletonsProdukScreen.filterSheetResetLabel,
                    )
                    // Moves the pending choice into categoryFilter, which recomputes
                    // displayedProducts, and closes the sheet.
                    Button(
                        onClick = {
                            categoryFilter.value = pendingFilter.value
                            showFilterSheet.value = false
                        },
                        shape = RoundedCornerShape(10.dp),
                        modifier = Modifier.weight(1f),
                        content = ComposableSingletonsProdukScreen.applyFilterLabel,
                    )
                }
            }
        }
    }

    // ── Delete confirmation ───────────────────────────────────────────────
    val toDelete = showDeleteConfirm.value
    // The product is read outside the dialog, so the confirm callback deletes this value even if
    // the state changes later.
    if (toDelete != null) {
        // After deleteProduct both stored lists are read again, because a delete can change the
        // user products, the deleted SKUs or both.
        AlertDialog(
            onDismissRequest = { showDeleteConfirm.value = null },
            title = ComposableSingletonsProdukScreen.deleteProductTitle,
            text = { Text("${toDelete.name} akan dihapus dari daftar produk.", fontSize = 13.sp) },
            confirmButton = {
                TextButton(
                    onClick = {
                        hapticTick(context, haptic)
                        deleteProduct(context, toDelete)
                        userProducts.value = loadUserProducts(context)
                        deletedSkus.value = loadDeletedSkus(context)
                        showDeleteConfirm.value = null
                    },
                    content = ComposableSingletonsProdukScreen.deleteProductConfirmLabel,
                )
            },
            dismissButton = {
                TextButton(
                    onClick = { showDeleteConfirm.value = null },
                    content = ComposableSingletonsProdukScreen.deleteProductCancelLabel,
                )
            },
            shape = RoundedCornerShape(16.dp),
            containerColor = MaterialTheme.colorScheme.surface,
        )
    }
}

/**
 * Saves the sheet's form into the user products and returns the new list. An edited product keeps
 * its SKU (a built-in one is thereby overridden); a new one gets a SKU no product or deleted SKU
 * has. A changed stock is logged with the difference.
 */
private fun saveProductForm(
    ctx: Context,
    editing: Product?,
    name: String,
    price: Int,
    hpp: Int,
    stock: Int,
    category: String,
    imageUri: String?,
): List<Product> {
    // Works on a fresh read from storage, so the result depends on what is stored and not on the
    // screen's state.
    val list = loadUserProducts(ctx).toMutableList()
    // A null editing means a new product; otherwise the edited product's SKU decides which entry
    // is replaced.
    if (editing == null) {
        // Collects the SKUs of the user products, the built-in products and the deleted SKUs, so a
        // new SKU never reuses a deleted built-in one.
        val taken = (list + defaultProdsForStock).map { it.sku }.toSet() + loadDeletedSkus(ctx)
        // The search starts just past the user product count and counts up until a free SKU is
        // found. With 3 user products it tries "PRD-004", then "PRD-005" if that one is taken;
        // %03d pads to three digits, so 1000 becomes "PRD-1000".
        var n = list.size + 1
        while ("PRD-%03d".format(n) in taken) n++
        list.add(Product(name, price, "PRD-%03d".format(n), stock, hpp, category, imageUri))
    } else {
        // copy keeps the SKU and any other fields of the edited product that the form does not
        // show.
        val saved = editing.copy(name = name, price = price, hpp = hpp, stock = stock, category = category, imageUri = imageUri)
        // A built-in product that was never edited is not in the user list, so idx is -1 and the
        // saved copy is appended; from then on it overrides the built-in product with the same
        // SKU.
        val idx = list.indexOfFirst { it.sku == editing.sku }
        if (idx >= 0) list[idx] = saved else list.add(saved)
        // Called on every edit with the new name, the difference and the new stock. A change from
        // 10 to 7 logs -3 with 7, and an edit that keeps the stock logs 0.
        addStockLog(ctx, name, editing.sku, stock - editing.stock, stock, "Edit stok")
    }
    // The list is saved before it is returned, so the caller's state and storage hold the same
    // list.
    saveUserProducts(ctx, list)
    return list
}

/** A user product leaves the user products; a built-in one's SKU joins the deleted SKUs. */
private fun deleteProduct(ctx: Context, product: Product) {
    // Removes any user product with this SKU, which also drops a user override of a built-in
    // product.
    saveUserProducts(ctx, loadUserProducts(ctx).filterNot { it.sku == product.sku })
    // A built-in SKU is added to the deleted SKUs as well; without this step the built-in product
    // would appear again.
    if (defaultProdsForStock.any { it.sku == product.sku }) {
        saveDeletedSkus(ctx, loadDeletedSkus(ctx) + product.sku)
    }
}

/** Fills the form states from the product and opens the sheet to edit it. */
internal fun openEdit(
    ctx: Context,
    haptic: HapticFeedback,
    editingProduct: MutableState<Product?>,
    formName: MutableState<String>,
    formPrice: MutableState<String>,
    formHpp: MutableState<String>,
    formStock: MutableState<String>,
    formCat: MutableState<String>,
    formImageUri: MutableState<String?>,
    showSheet: MutableState<Boolean>,
    product: Product,
) {
    // Sets editingProduct first, so the sheet opens as an edit and saving replaces the product
    // with this SKU.
    hapticTick(ctx, haptic)
    editingProduct.value = product
    formName.value = product.name
    // Numbers are turned back into digit text, so a price of 0 shows as "0" and not as an empty
    // field.
    formPrice.value = product.price.toString()
    formHpp.value = product.hpp.toString()
    formStock.value = product.stock.toString()
    formCat.value = product.category
    // Null when the product has no photo, which shows the add-photo icon in the sheet.
    formImageUri.value = product.imageUri
    // The sheet is opened last, after every form state has been filled.
    showSheet.value = true
}

/** One product row: photo or category icon, name, prices, category and stock, edit and delete. */
@Composable
internal fun ProdukCardContent(
    product: Product,
    stockLabel: String,
    stockColor: Color,
    ctx: Context,
    haptic: HapticFeedback,
    editingProduct: MutableState<Product?>,
    formName: MutableState<String>,
    formPrice: MutableState<String>,
    formHpp: MutableState<String>,
    formStock: MutableState<String>,
    formCat: MutableState<String>,
    formImageUri: MutableState<String?>,
    showSheet: MutableState<Boolean>,
    showDeleteConfirm: MutableState<Product?>,
) {
    // Same layout as the customer card: a fixed-size image, a weighted text column and two
    // trailing 32 dp icon buttons.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(10.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A 48 dp image whose fallback icon is drawn at 20 dp.
        ProductPhoto(product, Modifier.size(48.dp), 20.dp)
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(2.dp),
        ) {
            Text(
                product.name,
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // Shows the selling price and the HPP side by side, both formatted by formatRp.
            Text(
                "${formatRp(product.price)} • HPP ${formatRp(product.hpp)}",
                fontSize = 12.sp,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // A pill showing the category, followed by the stock text in the colour the caller
                // picked.
                Surface(
                    shape = RoundedCornerShape(99.dp),
                    color = MaterialTheme.colorScheme.surfaceVariant,
                    border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.4f)),
                ) {
                    Text(
                        product.category,
                        fontSize = 10.sp,
                        modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp),
                    )
                }
                // The stock text and its colour are chosen by the caller; this card only draws
                // them.
                Text(stockLabel, fontSize = 11.sp, fontWeight = FontWeight.Medium, color = stockColor)
            }
        }
        // Gets the product and every form state, so tapping edit fills the sheet before it opens.
        IconButton(
            onClick = OpenEditAction(product, ctx, haptic, editingProduct, formName, formPrice, formHpp, formStock, formCat, formImageUri, showSheet),
            modifier = Modifier.size(32.dp),
            content = ComposableSingletonsProdukScreen.editIcon,
        )
        // Gets only the product and the confirmation state, so deleting always passes through the
        // confirmation dialog.
        IconButton(
            onClick = ConfirmDeleteAction(product, showDeleteConfirm),
            modifier = Modifier.size(32.dp),
            content = ComposableSingletonsProdukScreen.deleteIcon,
        )
    }
}
