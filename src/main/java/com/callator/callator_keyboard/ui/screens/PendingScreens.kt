package com.callator.callator_keyboard.ui.screens

// Screens whose issues are still open stand here as empty composables, so that the app builds.

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedback

@Composable
fun ProdukScreen(onNavigate: (String) -> Unit = {}) {}

@Composable
fun KategoriScreen(onBack: () -> Unit = {}) {}

@Composable
fun TemplateScreen() {}

@Composable
fun PelangganScreen() {}

@Composable
fun RiwayatScreen() {}

@Composable
fun SetelanScreen() {}

@Composable
internal fun CustomerCardContent(customer: Customer, ctx: Context, haptic: HapticFeedback, editing: MutableState<Customer?>, showAddDialog: MutableState<Boolean>, showDeleteConfirm: MutableState<Customer?>) {}

@Composable
internal fun OrderCardContent(order: Order, ctx: Context, haptic: HapticFeedback) {}

@Composable
internal fun StockLogCardContent(isAddition: Boolean, entry: StockLog) {}

@Composable
internal fun ProdukCardContent(product: Product, stockLabel: String, stockColor: Color, ctx: Context, haptic: HapticFeedback, editingProduct: MutableState<Product?>, formName: MutableState<String>, formPrice: MutableState<String>, formHpp: MutableState<String>, formStock: MutableState<String>, formCat: MutableState<String>, formImageUri: MutableState<String?>, showSheet: MutableState<Boolean>, showDeleteConfirm: MutableState<Product?>) {}

internal fun openEdit(ctx: Context, haptic: HapticFeedback, editingProduct: MutableState<Product?>, formName: MutableState<String>, formPrice: MutableState<String>, formHpp: MutableState<String>, formStock: MutableState<String>, formCat: MutableState<String>, formImageUri: MutableState<String?>, showSheet: MutableState<Boolean>, product: Product) {}

@Composable
internal fun KategoriScreenCategoryContent(cat: String, isDefault: Boolean, inUse: Boolean, allProducts: List<Any?>, isUsedInOrders: Boolean, ctx: Context, haptic: HapticFeedback, editingCat: MutableState<String?>, editName: MutableState<String>, showDeleteConfirm: MutableState<String?>, archived: MutableState<Set<String>>, categories: MutableState<List<String>>) {}

@Composable
internal fun KategoriScreenArchivedContent(ctx: Context, haptic: HapticFeedback, cat: String, archived: MutableState<Set<String>>, categories: MutableState<List<String>>) {}

internal fun isCategoryInUse(ctx: Context, cat: String, allProducts: List<Any?>): Boolean = false

internal fun isCategoryUsedInOrders(ctx: Context, cat: String, allProducts: List<Any?>): Boolean = false
