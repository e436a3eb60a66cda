/*
 * Shows the Compose UI and chooses a dark or light theme from a stored theme setting, or from the
 * system setting if none is forced. The setting is read once when first composed, then kept
 * current by a preferences listener whose writes to state cause recomposition.
 */
package com.callator.callator_keyboard

import android.content.SharedPreferences
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.callator.callator_keyboard.ui.CallatorApp
import com.callator.callator_keyboard.ui.theme.CallatorTheme

class MainActivityCompose : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            // remember keeps one preferences handle across recompositions; the file name and
            // "flutter." key prefix must match where the setting is stored.
            val prefs = remember { getSharedPreferences("FlutterSharedPreferences", android.content.Context.MODE_PRIVATE) }
            // A missing or null value both become "system".
            val themeModeState = remember { mutableStateOf(prefs.getString("flutter.theme_mode", "system") ?: "system") }

            // Keyed on Unit, so the listener is registered once and removed when this composition
            // leaves.
            DisposableEffect(Unit) {
                val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
                    if (key == "flutter.theme_mode") {
                        themeModeState.value = prefs.getString(key, "system") ?: "system"
                    }
                }
                prefs.registerOnSharedPreferenceChangeListener(listener)
                onDispose {
                    prefs.unregisterOnSharedPreferenceChangeListener(listener)
                }
            }

            val themeMode = themeModeState.value
            val systemDark = isSystemInDarkTheme()
            // Any value besides "dark" or "light", such as "system", follows the system theme.
            val isDark = when (themeMode) {
                "dark" -> true
                "light" -> false
                else -> systemDark
            }

            CallatorTheme(darkTheme = isDark) {
                CallatorApp()
            }
        }
    }
}
