/*
 * Drives the Pelanggan tab through the running activity and checks both what it shows and the JSON
 * it writes under flutter.customers in FlutterSharedPreferences. The add helper fills and saves
 * the sheet, and names reads the stored list back. The main test edits and deletes, then opens
 * Kasir's checkout picker to see that it draws from that same stored list. A second test checks
 * that a blank or whitespace-only name keeps Simpan disabled and writes nothing.
 */
package com.callator.callator_keyboard

import android.content.Context
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Pelanggan tab, on the flutter.customers list that Kasir's checkout reads. */
@RunWith(RobolectricTestRunner::class)
class PelangganScreenTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivityCompose>()

    /**
     * Parses the stored customers as a JSON array and returns each entry's name in stored order;
     * when the key is absent it returns an empty list without parsing.
     */
    private fun names(): List<String> {
        val json = ApplicationProvider.getApplicationContext<Context>()
            .getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
            .getString("flutter.customers", null) ?: return emptyList()
        val arr = JSONArray(json)
        return (0 until arr.length()).map { arr.getJSONObject(it).getString("name") }
    }

    private fun add(name: String, phone: String, address: String) {
        rule.onNodeWithText("Tambah pelanggan").performClick()
        rule.onNodeWithText("Nama").performTextInput(name)
        rule.onNodeWithText("No. HP").performTextInput(phone)
        rule.onNodeWithText("Alamat").performTextInput(address)
        rule.onNodeWithText("Simpan").performClick()
        // Lets the save settle before the next lookup, so a following add finds Tambah pelanggan
        // again.
        rule.waitForIdle()
    }

    @Test
    fun addEditDeleteAndPickInKasir() {
        rule.onNodeWithText("Pelanggan").performClick()
        add("Budi", "08123456789", "Jl. Mawar")
        add("Sari", "08570000", "Jl. Melati")
        rule.onNodeWithText("Budi").assertExists()
        rule.onNodeWithText("Sari").assertExists()

        rule.onAllNodesWithContentDescription("Edit")[0].performClick()
        rule.onNodeWithText("Edit pelanggan").assertExists()
        rule.onNodeWithText("No. HP").performTextReplacement("0819999")
        rule.onNodeWithText("Simpan").performClick()
        rule.onNodeWithText("0819999").assertExists()
        // A single Budi row and an unchanged stored order after saving show the edit replaced the
        // entry in place rather than adding one.
        rule.onAllNodesWithText("Budi").assertCountEquals(1)
        assertEquals(listOf("Budi", "Sari"), names())

        // Deleting asks first: nothing is removed until Hapus is confirmed.
        rule.onAllNodesWithContentDescription("Hapus")[1].performClick()
        rule.onNodeWithText("Hapus pelanggan?").assertExists()
        assertEquals(listOf("Budi", "Sari"), names())
        rule.onNodeWithText("Hapus").performClick()
        rule.onNodeWithText("Sari").assertDoesNotExist()
        // Index 1 was Sari's delete button, so after confirming only Budi is left in storage.
        assertEquals(listOf("Budi"), names())

        // Kasir's checkout picker reads the same list.
        rule.onNodeWithText("Kasir").performClick()
        rule.onNodeWithText("Donat Gula").performClick()
        // The expected label is built with the same %,d formatting, so the check follows the
        // default locale's digit grouping rather than a fixed separator.
        rule.onNodeWithText("Rp ${"%,d".format(5000)}").performClick()
        rule.onNodeWithText("Pilih").performClick()
        rule.onNodeWithText("Budi").assertExists()
        rule.onNodeWithText("Sari").assertDoesNotExist()
    }

    @Test
    fun blankNameIsNotSaved() {
        rule.onNodeWithText("Pelanggan").performClick()
        rule.onNodeWithText("Tambah pelanggan").performClick()
        rule.onNodeWithText("No. HP").performTextInput("0812")
        rule.onNodeWithText("Simpan").assertIsNotEnabled()
        rule.onNodeWithText("Nama").performTextInput("  ")
        // A disabled button ignores the click, so the idle wait and the null check below confirm
        // no customer was written, whether the key is missing or holds an empty array.
        rule.onNodeWithText("Simpan").assertIsNotEnabled().performClick()
        rule.waitForIdle()
        assertNull(names().firstOrNull())
    }
}
