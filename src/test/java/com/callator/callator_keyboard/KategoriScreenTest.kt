/*
 * Tests the Kategori screen, opened from Produk's Kelola kategori, against the category and
 * product stores it edits. Tests seed categories and products with saveCustomCategories and
 * saveUserProducts before opening the screen. They act on a row through icon buttons, found by
 * content description next to the category's text. Results are read back with loadCustomCategories
 * and loadUserProducts, or by returning to Kasir's chips.
 */
package com.callator.callator_keyboard

import android.content.Context
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.core.app.ApplicationProvider
import com.callator.callator_keyboard.ui.screens.*
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Kategori screen over the category store that Kasir and Produk read. */
@RunWith(RobolectricTestRunner::class)
class KategoriScreenTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivityCompose>()
    /**
     * Read once per test instance, and JUnit creates a new instance for each test.
     */
    private val ctx: Context = ApplicationProvider.getApplicationContext()

    /**
     * Matches only clickable nodes and takes the first, so a plain text equal to a tab label does
     * not make the lookup fail for having several matches.
     */
    private fun tab(label: String) {
        rule.onAllNodes(hasText(label) and hasClickAction())[0].performClick()
        rule.waitForIdle()
    }
    private fun openKategori() {
        tab("Produk")
        rule.onNodeWithText("Kelola kategori").performClick()
        rule.waitForIdle()
    }
    /**
     * Scrolls the list until the category's row is composed, since rows further down may not be in
     * the semantics tree yet.
     */
    private fun row(cat: String): SemanticsNodeInteraction {
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(cat))
        return rule.onNodeWithText(cat)
    }
    /**
     * Picks the icon whose sibling shows the category, which tells each row's Edit, Hapus or
     * Arsipkan apart.
     */
    private fun button(desc: String, cat: String) =
        rule.onNode(hasContentDescription(desc) and hasAnySibling(hasText(cat)))
    private fun addCategory(name: String) {
        // Finds the input by its placeholder; replacing rather than typing clears any earlier text
        // first.
        rule.onNode(hasText("Contoh: Snack, Elektronik") and hasSetTextAction()).performTextReplacement(name)
        rule.onNodeWithText("Tambah").performClick()
    }

    @Test
    fun addedCategoryIsListedAndRenamed() {
        openKategori()
        addCategory("Snack")
        row("Snack").assertExists()
        button("Edit", "Snack").performClick()
        rule.onNode(hasText("Nama kategori") and hasSetTextAction()).performTextReplacement("Camilan")
        rule.onNodeWithText("Simpan").performClick()
        row("Camilan").assertExists()
        rule.onNodeWithText("Snack").assertDoesNotExist()
        assertEquals(listOf("Camilan"), loadCustomCategories(ctx))
    }

    @Test
    fun unusedCustomCategoryIsDeletedAfterConfirm() {
        saveCustomCategories(ctx, listOf("Snack"))
        openKategori()
        row("Snack")
        button("Hapus", "Snack").performClick()
        rule.onNodeWithText("Hapus kategori?").assertExists()
        // The dialog's confirm button, also labelled Hapus, is what deletes.
        rule.onNodeWithText("Hapus").performClick()
        rule.onNodeWithText("Snack").assertDoesNotExist()
        assertEquals(emptyList<String>(), loadCustomCategories(ctx))
    }

    @Test
    fun archivedCategoryLeavesKasirChipsUntilRestored() {
        saveCustomCategories(ctx, listOf("Snack"))
        openKategori()
        row("Snack")
        button("Arsipkan", "Snack").performClick()
        // An archived category's row offers Pulihkan, and its chip stays off Kasir until restored.
        row("Pulihkan").assertExists()
        rule.onNodeWithContentDescription("Kembali").performClick()
        tab("Kasir")
        rule.onNodeWithText("Snack").assertDoesNotExist()
        openKategori()
        row("Pulihkan").performClick()
        rule.onNodeWithContentDescription("Kembali").performClick()
        tab("Kasir")
        rule.onNodeWithText("Snack").assertExists()
    }

    @Test
    fun builtInAndUsedCategoriesStayAndEmptyNameAddsNothing() {
        saveCustomCategories(ctx, listOf("Snack"))
        saveUserProducts(ctx, listOf(Product("Keripik", 5000, "PRD-001", 10, 3000, "Snack")))
        openKategori()
        // A blank name adds nothing to the store.
        addCategory("  ")
        assertEquals(listOf("Snack"), loadCustomCategories(ctx))
        // Built-in Makanan gets no Edit or Hapus buttons, while a custom category still used by a
        // product keeps Hapus disabled.
        rule.onAllNodes(hasContentDescription("Edit") and hasAnySibling(hasText("Makanan"))).assertCountEquals(0)
        rule.onAllNodes(hasContentDescription("Hapus") and hasAnySibling(hasText("Makanan"))).assertCountEquals(0)
        row("Snack")
        button("Hapus", "Snack").assertIsNotEnabled()
    }

    @Test
    fun renameMovesProductsAndBackReturnsToProduk() {
        saveCustomCategories(ctx, listOf("Snack"))
        saveUserProducts(ctx, listOf(Product("Keripik", 5000, "PRD-001", 10, 3000, "Snack")))
        openKategori()
        row("Snack")
        button("Edit", "Snack").performClick()
        rule.onNode(hasText("Nama kategori") and hasSetTextAction()).performTextReplacement("Camilan")
        rule.onNodeWithText("Simpan").performClick()
        // Renaming moves the product to the new name, which keeps that name in use, so its Hapus
        // stays disabled.
        assertEquals("Camilan", loadUserProducts(ctx).single().category)
        row("Camilan")
        button("Hapus", "Camilan").assertIsNotEnabled()
        rule.onNodeWithContentDescription("Kembali").performClick()
        rule.waitForIdle()
        rule.onNodeWithText("Kelola kategori").assertExists()
    }
}
