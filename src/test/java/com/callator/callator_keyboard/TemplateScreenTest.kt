/*
 * Drives the Pesan tab's template list through its add and edit sheet and checks the JSON text
 * stored under flutter.templates. The add helper opens the sheet, fills Judul, Kategori and Isi
 * balasan in that order and saves. The main test then searches, edits by tapping a card, recreates
 * the activity and deletes, while the second test checks that blank fields keep Simpan disabled.
 */
package com.callator.callator_keyboard

import android.content.Context
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Pesan tab's reply templates, stored in flutter.templates. */
@RunWith(RobolectricTestRunner::class)
class TemplateScreenTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivityCompose>()

    /**
     * Returns the raw stored JSON, or null while nothing has been saved.
     */
    private fun stored(): String? = ApplicationProvider.getApplicationContext<Context>()
        .getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
        .getString("flutter.templates", null)

    private fun fill(title: String, cat: String, content: String) {
        rule.onNodeWithText("Judul").performTextInput(title)
        rule.onNodeWithText("Kategori").performTextInput(cat)
        rule.onNodeWithText("Isi balasan").performTextInput(content)
    }

    private fun add(title: String, cat: String, content: String) {
        rule.onNodeWithText("Tambah").performClick()
        fill(title, cat, content)
        rule.onNodeWithText("Simpan").performClick()
        rule.waitForIdle()
    }

    @Test
    fun addSearchEditKeptAfterRestartAndDelete() {
        rule.onNodeWithText("Pesan").performClick()
        add("Salam", "Greeting", "Halo kak, ada yang bisa dibantu?")
        add("Rekening", "Payment", "Transfer ke BCA 123")
        rule.onNodeWithText("Salam").assertExists()
        rule.onNodeWithText("Rekening").assertExists()

        // The lowercase query matches Rekening, so search ignores case.
        rule.onNodeWithText("Cari template").performTextInput("rek")
        rule.onNodeWithText("Salam").assertDoesNotExist()
        rule.onNodeWithText("Rekening").assertExists()
        // The search field is found by the text typed into it and emptied, so both cards show
        // again.
        rule.onNodeWithText("rek").performTextReplacement("")

        // Tapping the card opens the same sheet with its fields filled.
        rule.onNodeWithText("Salam").performClick()
        rule.onNodeWithText("Edit template").assertExists()
        rule.onNodeWithText("Isi balasan").performTextReplacement("Halo kak, selamat datang")
        rule.onNodeWithText("Simpan").performClick()
        rule.waitForIdle()

        // Recreating the activity rebuilds the screen from storage, so the edited content must
        // have been saved.
        rule.activityRule.scenario.recreate()
        rule.onNodeWithText("Pesan").performClick()
        rule.onNodeWithText("Halo kak, selamat datang").assertExists()
        rule.onNodeWithText("Halo kak, ada yang bisa dibantu?").assertDoesNotExist()

        // The first card's delete removes Salam at once, with no confirm step, and the stored JSON
        // drops it too.
        rule.onAllNodesWithContentDescription("Hapus template")[0].performClick()
        rule.onNodeWithText("Salam").assertDoesNotExist()
        rule.onNodeWithText("Rekening").assertExists()
        assertFalse(stored()!!.contains("Salam"))
        assertTrue(stored()!!.contains("Rekening"))
    }

    @Test
    fun emptyTitleOrContentIsNotSaved() {
        rule.onNodeWithText("Pesan").performClick()
        rule.onNodeWithText("Tambah").performClick()
        fill("", "Greeting", "Halo kak")
        rule.onNodeWithText("Simpan").assertIsNotEnabled()
        // Whitespace in the title still counts as empty.
        rule.onNodeWithText("Judul").performTextInput("   ")
        rule.onNodeWithText("Simpan").assertIsNotEnabled()
        rule.onNodeWithText("Judul").performTextReplacement("Salam")
        rule.onNodeWithText("Isi balasan").performTextReplacement(" ")
        // Clicking the disabled button does nothing, and the null read shows nothing was ever
        // written.
        rule.onNodeWithText("Simpan").assertIsNotEnabled().performClick()
        rule.waitForIdle()
        assertNull(stored())
    }
}
