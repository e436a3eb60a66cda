/*
 * Checks the Laporan tab against orders written by recordOrder and stock entries from addStockLog,
 * so the screen is tested on stored data rather than a fake list. Most tests start from twoSales,
 * whose walk-in order is recorded last, then find rows through listed, which scrolls the one
 * scrollable list and turns a failed scroll into false. Dialog content is reached through inSheet,
 * so texts also shown on the list behind, such as a customer name or Reset, resolve to the sheet's
 * node. The print test swaps in the recording shadows and reads their shared lists.
 */
package com.callator.callator_keyboard

import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.callator.callator_keyboard.ui.screens.Order
import com.callator.callator_keyboard.ui.screens.addStockLog
import com.callator.callator_keyboard.ui.screens.defaultProdsForStock
import com.callator.callator_keyboard.ui.screens.recordOrder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The Laporan tab (order history, its search, filter, nota, delete; the stock log). */
@RunWith(RobolectricTestRunner::class)
class RiwayatScreenTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivityCompose>()

    private val ctx: Context = ApplicationProvider.getApplicationContext()
    private val prefs = ctx.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
    /**
     * Built-in products looked up by SKU; first throws if either is missing from the defaults.
     */
    private val donat = defaultProdsForStock.first { it.sku == "DNT-007" }
    private val kaos = defaultProdsForStock.first { it.sku == "KOS-001" }

    /** Budi's sale, then a walk-in's, as Kasir's CHECKOUT records them. */
    private fun twoSales(): Pair<Order, Order> {
        val budi = recordOrder(ctx, "Budi", mapOf(donat to 2), "Tunai")
        // The id is the millis' last six digits: a gap keeps the two ids apart.
        Thread.sleep(2)
        val walkIn = recordOrder(ctx, "Pelanggan", mapOf(kaos to 1), "Tunai")
        assertNotEquals(budi.id, walkIn.id)
        return budi to walkIn
    }

    private fun openLaporan() {
        rule.onNodeWithText("Laporan").performClick()
        rule.waitForIdle()
    }

    private fun inSheet(text: String) = rule.onNode(hasText(text) and hasAnyAncestor(isDialog()))

    /** Whether the (small) screen's list holds a row matching [m], scrolling to it. */
    private fun listed(m: SemanticsMatcher) =
        try { rule.onNode(hasScrollAction()).performScrollToNode(m); true } catch (_: AssertionError) { false }

    /**
     * Matches by substring because an order's row shows its id among other text.
     */
    private fun listed(o: Order) = listed(hasText(o.id, substring = true))

    private fun assertAtIndex(i: Int, o: Order) {
        val list = rule.onNode(hasScrollAction())
        list.performScrollToIndex(i)
        // After scrolling index i into place, the row holding the order's id must share the list's
        // top edge, which pins the order to that index.
        assertEquals(list.getBoundsInRoot().top, rule.onNodeWithText(o.id, substring = true).getBoundsInRoot().top)
    }

    private fun search(text: String) {
        rule.onNode(hasSetTextAction()).performTextClearance()
        rule.onNode(hasSetTextAction()).performTextInput(text)
        rule.waitForIdle()
    }

    @Test
    fun listsNewestFirstSearchesAndFiltersByCustomer() {
        val (budi, walkIn) = twoSales()
        openLaporan()
        // The walk-in sale was recorded last and sits at index 0, so the list is newest first.
        assertAtIndex(0, walkIn)
        assertAtIndex(1, budi)

        search("Budi")
        assertTrue(listed(budi) && !listed(walkIn))
        search("kaos")
        assertTrue(listed(walkIn) && !listed(budi))
        search(budi.id)
        assertTrue(listed(budi) && !listed(walkIn))
        // An empty query brings every order back before the customer filter is tried.
        search("")

        rule.onNodeWithText("Pilih pelanggan").performClick()
        inSheet("Budi").performClick()
        inSheet("Terapkan").performClick()
        rule.waitForIdle()
        assertTrue(listed(budi) && !listed(walkIn))
        // A search none of Budi's orders match leaves nothing; "Reset filter" clears both.
        search("kaos")
        rule.onNodeWithText("Tidak ada order").assertExists()
        rule.onNodeWithText("Reset filter").performClick()
        rule.waitForIdle()
        assertTrue(listed(budi) && listed(walkIn))
    }

    @Test
    fun filterResetsFromTheListAndFromTheSheet() {
        val (budi, walkIn) = twoSales()
        openLaporan()
        rule.onNodeWithText("Pilih pelanggan").performClick()
        // The walk-in's order was recorded under the name Pelanggan, so picking that name filters
        // to that sale alone.
        inSheet("Pelanggan").performClick()
        inSheet("Terapkan").performClick()
        rule.waitForIdle()
        assertTrue(listed(walkIn) && !listed(budi))
        rule.onNodeWithText("Reset").performClick()
        rule.waitForIdle()
        assertTrue(listed(walkIn) && listed(budi))

        // The sheet's Reset drops the filter without applying the one picked.
        rule.onNodeWithText("Pilih pelanggan").performClick()
        inSheet("Budi").performClick()
        inSheet("Reset").performClick()
        rule.waitForIdle()
        assertTrue(listed(walkIn) && listed(budi))
    }

    @Test
    @Config(shadows = [LoadingWebView::class, RecordingPrintManager::class])
    fun detailSharesAndPrintsTheNota() {
        val (budi, _) = twoSales()
        openLaporan()
        // Scrolls Budi's row into view; the boolean result is not needed here.
        listed(budi)
        // Looks in the unmerged tree, where the customer name is its own node, and tapping it
        // opens the order's detail sheet.
        rule.onNodeWithText("Budi", useUnmergedTree = true).performClick()
        inSheet("Order ${budi.id}").assertExists()

        inSheet("Bagikan").performScrollTo().performClick()
        val chooser = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val nota = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(nota, "No: ${budi.id}" in nota && "Cust: Budi" in nota && "Donat Gula" in nota)

        // Both recorders are static lists that outlive a single test, so they are cleared before
        // printing to count only this test's job and page.
        RecordingPrintManager.jobs.clear(); LoadingWebView.pages.clear()
        inSheet("Cetak").performScrollTo().performClick()
        rule.waitForIdle()
        assertEquals(listOf("Nota ${budi.id}"), RecordingPrintManager.jobs)
        // Printing loads exactly one page into the WebView, and that page carries the nota's order
        // number.
        assertTrue(LoadingWebView.pages.single().contains("No: ${budi.id}"))
    }

    @Test
    fun stockLogShowsBothSalesAndHapusLogEmptiesIt() {
        val (budi, walkIn) = twoSales()
        // Logs an addition of 3 Donat Gula alongside the entries the two sales wrote.
        addStockLog(ctx, donat.name, donat.sku, 3, 81, "Tambah stok")
        openLaporan()
        rule.onNodeWithText("Log stok").performClick()
        rule.waitForIdle()
        assertTrue(listed(hasText("Penjualan ${budi.id}", substring = true)))
        assertTrue(listed(hasText("Penjualan ${walkIn.id}", substring = true)))
        // Both Donat Gula entries show though their ids are the same; an addition shows "+".
        assertTrue(listed(hasText("-2")) && listed(hasText("+3")))

        rule.onNodeWithText("Hapus log").performClick()
        rule.waitForIdle()
        rule.onNodeWithText("Belum ada log stok").assertExists()
        // Hapus log removes the stock_logs key itself, not just its rows.
        assertNull(prefs.getString("stock_logs", null))
    }

    @Test
    fun hapusRiwayatAsksFirstBatalKeepsHapusEmpties() {
        val (budi, _) = twoSales()
        openLaporan()
        rule.onNodeWithContentDescription("Hapus riwayat").performClick()
        rule.onNodeWithText("Hapus riwayat?").assertExists()
        rule.onNodeWithText("Batal").performClick()
        rule.waitForIdle()
        // Batal leaves both the listed order and the stored flutter.user_orders key.
        assertTrue(listed(budi) && prefs.contains("flutter.user_orders"))

        rule.onNodeWithContentDescription("Hapus riwayat").performClick()
        rule.onNodeWithText("Hapus").performClick()
        rule.waitForIdle()
        rule.onNodeWithText("Belum ada transaksi").assertExists()
        // Confirming removes the flutter.user_orders key rather than writing an empty list.
        assertFalse(prefs.contains("flutter.user_orders"))
    }

    @Test
    fun refreshLoadsOrdersRecordedWhileOpen() {
        openLaporan()
        rule.onNodeWithText("Belum ada transaksi").assertExists()
        // Recorded after the screen loaded, so the order appears only once Muat ulang reloads the
        // list.
        val later = recordOrder(ctx, "Sari", mapOf(donat to 1), "QRIS")
        rule.onNodeWithContentDescription("Muat ulang").performClick()
        rule.waitForIdle()
        assertTrue(listed(later))
    }
}
