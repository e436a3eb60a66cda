package com.callator.callator_keyboard.ui.screens

// Placeholder until its issue is done: an empty screen, so that the app builds.

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedback

@Composable
fun KategoriScreen(onBack: () -> Unit = {}) {}

@Composable
internal fun KategoriScreenCategoryContent(cat: String, isDefault: Boolean, inUse: Boolean, allProducts: List<Any?>, isUsedInOrders: Boolean, ctx: Context, haptic: HapticFeedback, editingCat: MutableState<String?>, editName: MutableState<String>, showDeleteConfirm: MutableState<String?>, archived: MutableState<Set<String>>, categories: MutableState<List<String>>) {}

@Composable
internal fun KategoriScreenArchivedContent(ctx: Context, haptic: HapticFeedback, cat: String, archived: MutableState<Set<String>>, categories: MutableState<List<String>>) {}

internal fun isCategoryInUse(ctx: Context, cat: String, allProducts: List<Any?>): Boolean = false

internal fun isCategoryUsedInOrders(ctx: Context, cat: String, allProducts: List<Any?>): Boolean = false
