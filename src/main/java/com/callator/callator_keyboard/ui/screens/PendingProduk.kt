package com.callator.callator_keyboard.ui.screens

// Placeholder until its issue is done: an empty screen, so that the app builds.

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedback

@Composable
fun ProdukScreen(onNavigate: (String) -> Unit = {}) {}

@Composable
internal fun ProdukCardContent(product: Product, stockLabel: String, stockColor: Color, ctx: Context, haptic: HapticFeedback, editingProduct: MutableState<Product?>, formName: MutableState<String>, formPrice: MutableState<String>, formHpp: MutableState<String>, formStock: MutableState<String>, formCat: MutableState<String>, formImageUri: MutableState<String?>, showSheet: MutableState<Boolean>, showDeleteConfirm: MutableState<Product?>) {}

internal fun openEdit(ctx: Context, haptic: HapticFeedback, editingProduct: MutableState<Product?>, formName: MutableState<String>, formPrice: MutableState<String>, formHpp: MutableState<String>, formStock: MutableState<String>, formCat: MutableState<String>, formImageUri: MutableState<String?>, showSheet: MutableState<Boolean>, product: Product) {}
