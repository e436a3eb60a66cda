package com.callator.callator_keyboard.ui.screens

// Placeholder until its issue is done: an empty screen, so that the app builds.

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedback

@Composable
fun RiwayatScreen() {}

@Composable
internal fun OrderCardContent(order: Order, ctx: Context, haptic: HapticFeedback) {}

@Composable
internal fun StockLogCardContent(isAddition: Boolean, entry: StockLog) {}
