/*
 * Exercises the Produk tab against the product store and checks the effect on Kasir: adding,
 * editing stock with its log entry, deleting user and built-in products, searching, picking a
 * photo and adding a category. Several tests seed storage directly with saveUserProducts or
 * saveDeletedSkus before acting, then read results back through the matching load functions, so
 * assertions see stored state and not only what is drawn. Built-in products come from
 * defaultProdsForStock, and user edits and deleted SKUs are combined with them, as
 * getEffectiveProducts shows.
 */
package com.callator.callator_keyboard

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.core.app.ApplicationProvider
import com.callator.callator_keyboard.ui.screens.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The Produk screen over the product store that Kasir reads. */
@RunWith(RobolectricTestRunner::class)
class ProdukScreenTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivityCompose>()
    private val ctx: Context = ApplicationProvider.getApplicationContext()
    /**
     * A user product with stock 12 in the Minuman category; the stock test lowers it to 5.
     */
    private val kopi = Product("Kopi Gula Aren", 18000, "PRD-001", 12, 9000, "Minuman")

    private fun tab(label: String) {
        // Takes the first clickable node bearing the label, so a label that also appears elsewhere
        // on screen does not make a single-node lookup fail.
        rule.onAllNodes(hasText(label) and hasClickAction())[0].performClick()
        rule.waitForIdle()
    }
    private fun type(label: String, value: String) =
        rule.onNode(hasText(label) and hasSetTextAction()).performTextReplacement(value)
    private fun click(text: String) = rule.onNodeWithText(text).performClick().also { rule.waitForIdle() }
    /**
     * Scrolls the list until a node with the text is reached; if none exists the scroll throws, so
     * this also asserts the row is there.
     */
    private fun listShows(text: String) =
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text))

    @Test
    fun addedProductIsListedAndShowsOnKasir() {
        tab("Produk")
        click("Tambah")
        type("Nama produk", "Kopi Gula Aren")
        type("Harga jual", "18000")
        type("HPP", "9000")
        type("Stok", "12")
        rule.onNode(hasText("Kategori") and hasText("Lainnya")).performClick()
        rule.onNode(hasText("Minuman") and hasClickAction()).performClick()
        click("Simpan")
        listShows("Stok 12")
        rule.onNodeWithText("Kopi Gula Aren").assertExists()
        tab("Kasir")
        click("Minuman")
        rule.onNodeWithText("Kopi Gula Aren").assertExists()
    }

    @Test
    fun editedStockShowsLowAndIsLogged() {
        saveUserProducts(ctx, listOf(kopi))
        tab("Produk")
        type("Cari produk", "Kopi")
        rule.onNodeWithContentDescription("Edit").performClick()
        type("Stok", "5")
        click("Simpan")
        rule.onNodeWithText("Menipis • 5").assertExists()
        val log = loadStockLogs(ctx).first()
        // Stock went from 12 to 5, so the newest log entry has delta 5 − 12 = −7 and newStock 5.
        assertEquals(listOf(-7, 5), listOf(log.delta, log.newStock))
    }

    @Test
    fun deleteAsksAndRemovesFromBothScreens() {
        saveUserProducts(ctx, listOf(kopi))
        tab("Produk")
        type("Cari produk", "Kopi")
        rule.onNodeWithContentDescription("Hapus").performClick()
        rule.onNodeWithText("Hapus produk?").assertExists()
        click("Hapus")
        rule.onNodeWithText("Kopi Gula Aren").assertDoesNotExist()
        // Deleting this user product removes it from the stored list and records no deleted SKU.
        assertTrue(loadUserProducts(ctx).isEmpty() && loadDeletedSkus(ctx).isEmpty())
        tab("Kasir")
        click("Minuman")
        rule.onNodeWithText("Tidak ada produk").assertExists()
    }

    @Test
    fun searchNarrowsTheList() {
        tab("Produk")
        // The lowercase query still finds Sepatu Casual Daily, so matching ignores case; these
        // products come from the built-in defaults.
        type("Cari produk", "sepatu")
        rule.onNodeWithText("Sepatu Casual Daily").assertExists()
        rule.onNodeWithText("Kaos Oversize Premium").assertDoesNotExist()
    }

    @Test
    fun emptyNameIsNotSavedAndNewSkuIsUnique() {
        // PRD-001 is marked deleted beforehand, so the SKU generated for the new product must
        // avoid it as well as every built-in SKU.
        saveDeletedSkus(ctx, setOf("PRD-001"))
        tab("Produk")
        click("Tambah")
        type("Harga jual", "5000")
        click("Simpan")
        // Without a name the first Simpan stores nothing and the form stays open, so the name can
        // still be typed and saved.
        assertTrue(loadUserProducts(ctx).isEmpty())
        type("Nama produk", "Teh")
        click("Simpan")
        val sku = loadUserProducts(ctx).single().sku
        assertTrue(sku != "PRD-001" && sku !in defaultProdsForStock.map { it.sku })
        listShows("Teh")
    }

    @Test
    fun builtInEditOverridesAndDeleteMarksSkuDeleted() {
        tab("Produk")
        type("Cari produk", "Donat")
        click("Donat Gula")
        type("Harga jual", "6000")
        click("Simpan")
        // Editing a built-in stores an override among the user products; combined with the
        // defaults, DNT-007's price reads 6000.
        assertEquals(6000, getEffectiveProducts(ctx, loadUserProducts(ctx), emptySet()).first { it.sku == "DNT-007" }.price)
        rule.onNodeWithContentDescription("Hapus").performClick()
        click("Hapus")
        // Deleting a built-in drops its override and lists its SKU as deleted, unlike the
        // user-product delete in the earlier test.
        assertEquals(setOf("DNT-007"), loadDeletedSkus(ctx))
        assertTrue(loadUserProducts(ctx).isEmpty())
    }

    @Test
    fun photoIsPickedAndCleared() {
        tab("Produk")
        type("Cari produk", "Donat")
        click("Donat Gula")
        rule.onNodeWithContentDescription("Pilih foto").performClick()
        val activity = shadowOf(rule.activity)
        val request = activity.nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.intent.action)
        activity.receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://foto/1")))
        rule.waitForIdle()
        click("Hapus foto")
        // The Hapus foto button exists only while a photo is set, and after clearing, the saved
        // product has no image URI.
        rule.onNodeWithText("Hapus foto").assertDoesNotExist()
        click("Simpan")
        assertEquals(null, loadUserProducts(ctx).single().imageUri)
    }

    @Test
    fun newCategoryJoinsCategoriesAndKelolaOpensKategori() {
        tab("Produk")
        click("Tambah")
        rule.onNode(hasText("Kategori") and hasText("Lainnya")).performClick()
        click("Kategori baru")
        // Tambah also labels a button behind the dialog, so the last match is the dialog's; with
        // no name typed it adds nothing.
        rule.onAllNodesWithText("Tambah").onLast().performClick()
        assertEquals(emptyList<String>(), loadCustomCategories(ctx))
        type("Nama kategori", "Snack")
        rule.onAllNodesWithText("Tambah").onLast().performClick()
        assertTrue("Snack" in loadCategories(ctx))
        rule.onNode(hasText("Kategori") and hasText("Snack")).assertExists()
        click("Batal")
        click("Kelola kategori")
        rule.onNodeWithText("Kategori Produk").assertExists()
    }
}
