/*
 * Drives the app's main activity through Compose's test rule under Robolectric and checks the
 * start screen, the theme switch and the tab navigation. The theme is changed by writing the
 * string under flutter.theme_mode in the FlutterSharedPreferences file and then waiting for idle,
 * so the UI can recompose before the title's text colour is read back from its layout result. The
 * navigation tests click tab labels and assert a text that only the expected screen shows, so a
 * changed label or screen text makes them fail.
 */
package com.callator.callator_keyboard

import android.content.Context
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.text.TextLayoutResult
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The start in the Callator theme and the navigation between the tabs. */
@RunWith(RobolectricTestRunner::class)
class AppTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivityCompose>()

    /**
     * Reads the colour the title was actually laid out with: the GetTextLayoutResult semantics
     * action fills the list, and the first result's input style carries the colour.
     */
    private fun titleColor(): Color {
        val results = mutableListOf<TextLayoutResult>()
        rule.onNodeWithText("Callator Kasir").fetchSemanticsNode()
            .config[SemanticsActions.GetTextLayoutResult].action!!.invoke(results)
        return results.first().layoutInput.style.color
    }

    /**
     * commit() writes synchronously, so the new mode is stored before waitForIdle lets the screen
     * react to it.
     */
    private fun setThemeMode(mode: String) {
        ApplicationProvider.getApplicationContext<Context>()
            .getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
            .edit().putString("flutter.theme_mode", mode).commit()
        rule.waitForIdle()
    }

    @Test
    fun startsOnKasirAndThemeFollowsThemeMode() {
        rule.onNodeWithText("Callator Kasir").assertExists()
        // The system is light under Robolectric, so "system" starts light.
        assertEquals(Color(0xFF1A1A1E), titleColor())
        setThemeMode("dark")
        assertEquals(Color(0xFFF2F2F3), titleColor())
        setThemeMode("light")
        assertEquals(Color(0xFF1A1A1E), titleColor())
    }

    @Test
    fun tabsSwitchScreensAndKategoriOpensFromProduk() {
        // Each pair is a tab label and a text only that tab's screen shows; Kasir comes last, so
        // the loop ends back on the start screen.
        for ((tab, text) in listOf("Pesan" to "Cari template", "Pelanggan" to "Tambah pelanggan",
            "Laporan" to "Cari order, pelanggan, produk", "Setelan" to "Tema", "Kasir" to "Callator Kasir")) {
            rule.onNodeWithText(tab).performClick()
            rule.onNodeWithText(text, substring = true).assertExists()
        }
        rule.onNodeWithText("Produk").performClick()
        rule.onNodeWithText("Kelola kategori").performClick()
        rule.onNodeWithText("Kategori aktif").assertExists()
        // Back from Kategori returns to Produk's screen rather than leaving the activity.
        rule.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        rule.onNodeWithText("Kelola kategori").assertExists()
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun kasirTabShowsKasirAfterTambahProdukAndOtherTabsKeepTheirScreen() {
        // The first text field is Kasir's search; a query that matches no product brings up the
        // empty result with its Tambah produk button.
        rule.onAllNodes(hasSetTextAction())[0].performTextInput("qqq")
        rule.onNodeWithText("Tidak ada produk").assertExists()
        rule.onNodeWithText("Tambah produk").performClick()
        rule.onNodeWithText("Kelola kategori").assertExists()
        // Going to Pesan and back shows the Kasir screen again, while below, Produk keeps Kategori
        // open across a switch to Pesan.
        for (tab in listOf("Kasir", "Pesan", "Kasir")) rule.onNodeWithText(tab).performClick()
        rule.onNodeWithText("Callator Kasir").assertExists()
        rule.onNodeWithText("Produk").performClick()
        rule.onNodeWithText("Kelola kategori").performClick()
        rule.onNodeWithText("Pesan").performClick()
        rule.onNodeWithText("Produk").performClick()
        rule.onNodeWithText("Kategori aktif").assertExists()
    }
}
