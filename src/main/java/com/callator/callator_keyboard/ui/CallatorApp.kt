package com.callator.callator_keyboard.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChatBubble
import androidx.compose.material.icons.filled.Group
import androidx.compose.material.icons.filled.Inventory2
import androidx.compose.material.icons.filled.ReceiptLong
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Storefront
import androidx.compose.material.icons.outlined.ChatBubbleOutline
import androidx.compose.material.icons.outlined.Group
import androidx.compose.material.icons.outlined.Inventory2
import androidx.compose.material.icons.outlined.ReceiptLong
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material.icons.outlined.Storefront
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.callator.callator_keyboard.ui.screens.HomeScreen
import com.callator.callator_keyboard.ui.screens.KategoriScreen
import com.callator.callator_keyboard.ui.screens.PelangganScreen
import com.callator.callator_keyboard.ui.screens.ProdukScreen
import com.callator.callator_keyboard.ui.screens.RiwayatScreen
import com.callator.callator_keyboard.ui.screens.SetelanScreen
import com.callator.callator_keyboard.ui.screens.TemplateScreen

@Composable
fun CallatorApp() {
    val navController = rememberNavController()

    // ── Persistent bottom navigation shell ────────────────────────────
    // The 6-tab NavigationBar wraps every top-level screen. The current
    // route drives tab selection and falls back to "home".
    //
    // Kategori is a route but intentionally NOT a tab.
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    // The entry is null before the graph is attached, so this falls back to "home", the same route
    // as startDestination, so the Kasir tab shows as selected from the first frame.
    val currentRoute = navBackStackEntry?.destination?.route ?: "home"

    // Haptic feedback target + Context for the tab-tap tick, resolved
    // once per composition so every onClick lambda can use them.
    val haptics = LocalHapticFeedback.current
    val hapticContext = LocalContext.current

    // tabs, tabRoutes and tabIcons are matched by index and must stay the same length and order.
    // The loop walks tabs, so a shorter tabRoutes or tabIcons throws IndexOutOfBoundsException.
    val tabs = listOf("Kasir", "Produk", "Pesan", "Pelanggan", "Laporan", "Setelan")
    val tabRoutes = listOf("home", "produk", "template", "pelanggan", "riwayat", "setelan")
    // Each tab carries a filled (when selected) + outlined
    // (when not selected) glyph.
    val tabIcons = listOf(
        Icons.Filled.Storefront to Icons.Outlined.Storefront,
        Icons.Filled.Inventory2 to Icons.Outlined.Inventory2,
        Icons.Filled.ChatBubble to Icons.Outlined.ChatBubbleOutline,
        Icons.Filled.Group to Icons.Outlined.Group,
        Icons.Filled.ReceiptLong to Icons.Outlined.ReceiptLong,
        Icons.Filled.Settings to Icons.Outlined.Settings,
    )

    Scaffold(
        bottomBar = {
            // Material 3 NavigationBar on the theme's surface color.
            // Selection is shown by the filled/outlined icon swap and
            // the label weight change.
            NavigationBar(
                modifier = Modifier.navigationBarsPadding(),
                containerColor = MaterialTheme.colorScheme.surface,
                tonalElevation = 8.dp,
            ) {
                tabs.forEachIndexed { i, label ->
                    val target = tabRoutes[i]
                    // This is an exact route match, so while "kategori" is showing, no tab is
                    // highlighted.
                    val selected = currentRoute == target
                    val (filled, outlined) = tabIcons[i]

                    // currentRoute is a key so the lambda is rebuilt on every route change.
                    // Without it, the click handler would keep the route from its first
                    // composition and the re-tap check below would compare against a stale value.
                    val onTabClick = remember(navController, target, currentRoute, hapticContext, haptics) {
                        {
                            // Feedback always fires on tap (even when
                            // already on the tab) so the user knows
                            // the input was registered. Navigation
                            // still gates on currentRoute so re-taps
                            // don't tear down the screen.
                            hapticTick(hapticContext, haptics)
                            if (currentRoute != target) {
                                // The stack is kept at "home" plus at most one tab. Each switch
                                // pops back to "home", saving the popped tab's state, and
                                // restoreState brings that state back when the tab is chosen
                                // again. Back from any tab therefore lands on "home". Tapping
                                // Kasir pops to the existing "home" entry, and launchSingleTop
                                // keeps it from being stacked twice; it restores nothing, since
                                // the pop saves the screen above "home" under "home" itself.
                                navController.navigate(target) {
                                    popUpTo("home") { saveState = true }
                                    launchSingleTop = true
                                    restoreState = target != "home"
                                }
                            }
                        }
                    }

                    NavigationBarItem(
                        selected = selected,
                        onClick = onTabClick,
                        icon = {
                            Icon(
                                imageVector = if (selected) filled else outlined,
                                contentDescription = label,
                                modifier = Modifier.size(22.dp),
                            )
                        },
                        label = {
                            // Weight bumps for the selected tab so the eye
                            // locks on the active section quickly.
                            Text(
                                text = label,
                                fontSize = 10.sp,
                                fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Medium,
                                letterSpacing = 0.2.sp,
                                maxLines = 1,
                            )
                        },
                        colors = NavigationBarItemDefaults.colors(
                            // The active icon is drawn in the surface
                            // color on top of an onSurface indicator pill.
                            indicatorColor = MaterialTheme.colorScheme.onSurface,
                            selectedIconColor = MaterialTheme.colorScheme.surface,
                            selectedTextColor = MaterialTheme.colorScheme.onSurface,
                            // Inactive items sit a notch quieter
                            // (`onSurfaceVariant` @ 0.8 alpha) so the eye
                            // anchors on the current section first.
                            unselectedIconColor = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.8f),
                            unselectedTextColor = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.8f),
                        ),
                    )
                }
            }
        },
        containerColor = MaterialTheme.colorScheme.background,
    ) { pad ->
        // Transition and builder lambdas are remembered so their
        // identity stays stable across recompositions.
        val transitionEnter: (androidx.compose.animation.AnimatedContentTransitionScope<androidx.navigation.NavBackStackEntry>.() -> androidx.compose.animation.EnterTransition) =
            remember { { androidx.compose.animation.fadeIn(androidx.compose.animation.core.tween(180)) } }
        val transitionExit: (androidx.compose.animation.AnimatedContentTransitionScope<androidx.navigation.NavBackStackEntry>.() -> androidx.compose.animation.ExitTransition) =
            remember { { androidx.compose.animation.fadeOut(androidx.compose.animation.core.tween(180)) } }
        val transitionPopEnter: (androidx.compose.animation.AnimatedContentTransitionScope<androidx.navigation.NavBackStackEntry>.() -> androidx.compose.animation.EnterTransition) =
            remember { { androidx.compose.animation.fadeIn(androidx.compose.animation.core.tween(180)) } }
        val transitionPopExit: (androidx.compose.animation.AnimatedContentTransitionScope<androidx.navigation.NavBackStackEntry>.() -> androidx.compose.animation.ExitTransition) =
            remember { { androidx.compose.animation.fadeOut(androidx.compose.animation.core.tween(180)) } }

        // Stable lambda for the NavHost's builder slot, rebuilt only
        // when the controller changes.
        val navBuilder: androidx.navigation.NavGraphBuilder.() -> Unit = remember(navController) {
            {
                // The graph is built once per controller. Adding a route means adding a composable
                // here, and making it a tab also means entries in tabs, tabRoutes and tabIcons.
                composable("home") {
                    // This push has no popUpTo, so the new screen sits on top of Home and back
                    // returns here. launchSingleTop only stops a second copy when the target is
                    // already on top.
                    val onNavigate: (String) -> Unit = remember(navController) {
                        { r -> navController.navigate(r) { launchSingleTop = true } }
                    }
                    HomeScreen(onNavigate = onNavigate)
                }
                composable("produk") {
                    // This uses the same push rule as Home, so a screen opened from Produk returns
                    // to Produk on back.
                    val onNavigate: (String) -> Unit = remember(navController) {
                        { r -> navController.navigate(r) { launchSingleTop = true } }
                    }
                    ProdukScreen(onNavigate = onNavigate)
                }
                composable("template") { TemplateScreen() }
                composable("pelanggan") { PelangganScreen() }
                composable("riwayat") { RiwayatScreen() }
                composable("setelan") { SetelanScreen() }
                composable("kategori") {
                    // This pops to whichever entry opened Kategori, either Home or Produk, rather
                    // than a fixed route.
                    val onBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
                    KategoriScreen(onBack = onBack)
                }
            }
        }

        // Content area sits above the bottom bar and is filled with
        // the opaque theme background.
        Box(
            modifier = Modifier
                .padding(bottom = pad.calculateBottomPadding())
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background),
        ) {
            // startDestination must stay "home", because the currentRoute fallback and the tab
            // popUpTo target both assume it.
            NavHost(
                navController = navController,
                startDestination = "home",
                // 180 ms cross-fade between destinations. Pop
                // transitions match forward for consistency.
                enterTransition = transitionEnter,
                exitTransition = transitionExit,
                popEnterTransition = transitionPopEnter,
                popExitTransition = transitionPopExit,
                builder = navBuilder,
            )
        }
    }
}
