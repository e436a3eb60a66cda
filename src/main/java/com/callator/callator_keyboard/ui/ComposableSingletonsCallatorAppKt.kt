/*
 * Holds four navigation destination contents, each of which ignores its AnimatedContentScope
 * receiver and NavBackStackEntry and renders one screen with no arguments. Their type is the
 * content lambda shape that navigation-compose's composable() builder accepts, and as vals of an
 * object each is built once and shared by every use.
 */
package com.callator.callator_keyboard.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.callator.callator_keyboard.ui.screens.PelangganScreen
import com.callator.callator_keyboard.ui.screens.RiwayatScreen
import com.callator.callator_keyboard.ui.screens.SetelanScreen
import com.callator.callator_keyboard.ui.screens.TemplateScreen

@Suppress("unused", "UNUSED_PARAMETER", "RedundantSuppression")
internal object ComposableSingletonsCallatorAppKt {
    /**
     * The entry parameter goes unread, which the UNUSED_PARAMETER suppression above covers.
     */
    internal val lambdaTemplateScreen: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        { TemplateScreen() }

    internal val lambdaCustomerScreen: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        { PelangganScreen() }

    internal val lambdaRiwayatScreen: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        { RiwayatScreen() }

    internal val lambdaSettingsScreen: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        { SetelanScreen() }
}
