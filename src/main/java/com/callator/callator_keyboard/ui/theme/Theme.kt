/*
 * Supplies the app's Material 3 look: a fixed dark and a fixed light color scheme, one typography
 * set and one corner-shape scale. CallatorTheme chooses one scheme from a dark-mode flag and
 * passes it, with the shared typography and shapes, to MaterialTheme, which makes them available
 * to the content it wraps.
 */
package com.callator.callator_keyboard.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Color roles not listed here keep the values darkColorScheme supplies by default.
 */
private val PremiumDarkColors = darkColorScheme(
    primary = Color(0xFF3B82F6),
    onPrimary = Color.White,
    primaryContainer = Color(0xFF1E3A5F),
    onPrimaryContainer = Color(0xFFD0E4FF),
    secondary = Color(0xFFF59E0B),
    onSecondary = Color(0xFF1A1000),
    secondaryContainer = Color(0xFF3A2500),
    onSecondaryContainer = Color(0xFFFFDDB3),
    tertiary = Color(0xFF7C7CFF),
    background = Color(0xFF0F0F10),
    onBackground = Color(0xFFF2F2F3),
    surface = Color(0xFF1A1A1E),
    onSurface = Color(0xFFF2F2F3),
    surfaceVariant = Color(0xFF252529),
    onSurfaceVariant = Color(0xFF9A9AA0),
    surfaceContainer = Color(0xFF1E1E22),
    surfaceContainerHigh = Color(0xFF252529),
    surfaceContainerHighest = Color(0xFF2C2C30),
    outline = Color(0xFF3A3A3E),
    outlineVariant = Color(0xFF2A2A2E),
    error = Color(0xFFFF453A),
    errorContainer = Color(0xFF4A1917),
    onErrorContainer = Color(0xFFFFDAD6)
)

/**
 * Lists slightly fewer roles than the dark scheme; onSecondaryContainer, for example, falls back
 * to the lightColorScheme default, so the two modes differ in more than the colors shown.
 */
private val PremiumLightColors = lightColorScheme(
    primary = Color(0xFF2563EB),
    onPrimary = Color.White,
    primaryContainer = Color(0xFFDBEAFE),
    onPrimaryContainer = Color(0xFF1E3A5F),
    secondary = Color(0xFFEA580C),
    onSecondary = Color.White,
    secondaryContainer = Color(0xFFFFEDD5),
    tertiary = Color(0xFF6D28D9),
    background = Color(0xFFF8F8FA),
    onBackground = Color(0xFF1A1A1E),
    surface = Color.White,
    onSurface = Color(0xFF1A1A1E),
    surfaceVariant = Color(0xFFF0F0F3),
    onSurfaceVariant = Color(0xFF71717A),
    surfaceContainer = Color(0xFFF5F5F7),
    surfaceContainerHigh = Color(0xFFEDEDF0),
    surfaceContainerHighest = Color(0xFFE5E5EA),
    outline = Color(0xFFE4E4E7),
    outlineVariant = Color(0xFFF0F0F3),
    error = Color(0xFFDC2626),
    errorContainer = Color(0xFFFEE2E2),
    onErrorContainer = Color(0xFF7F1D1D)
)

/**
 * Each style given replaces the default for that slot whole, so fields left out, such as
 * lineHeight on labelLarge, are unspecified rather than taken from the default; slots not named
 * keep their defaults.
 */
private val CallatorTypography = Typography(
    titleLarge = TextStyle(
        fontSize = 22.sp,
        fontWeight = FontWeight.Bold,
        lineHeight = 28.sp,
        letterSpacing = (-0.5).sp
    ),
    titleMedium = TextStyle(
        fontSize = 16.sp,
        fontWeight = FontWeight.SemiBold,
        lineHeight = 24.sp
    ),
    bodyMedium = TextStyle(
        fontSize = 14.sp,
        lineHeight = 20.sp
    ),
    labelLarge = TextStyle(
        fontSize = 14.sp,
        fontWeight = FontWeight.Medium
    )
)

/**
 * Corner radii grow in steps of 4 dp, except the first step from extraSmall to small, which is
 * also 4 dp.
 */
private val CallatorShapes = Shapes(
    extraSmall = RoundedCornerShape(8.dp),
    small = RoundedCornerShape(12.dp),
    medium = RoundedCornerShape(16.dp),
    large = RoundedCornerShape(20.dp),
    extraLarge = RoundedCornerShape(24.dp)
)

/**
 * darkTheme is read from the system setting at composition unless a caller passes it, which lets
 * previews or settings force one mode.
 */
@Composable
fun CallatorTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    // A true flag selects the dark scheme; every other case gets the light one.
    val colorScheme = when {
        darkTheme -> PremiumDarkColors
        else -> PremiumLightColors
    }

    MaterialTheme(
        colorScheme = colorScheme,
        typography = CallatorTypography,
        shapes = CallatorShapes,
        content = content
    )
}
