/*
 * Exercises the Kasir tab end to end on a tall 411x2000dp screen, so catalogue, cart and nota can
 * be reached without scrolling. It also calls the store functions behind it directly. UI tests
 * seed data with upsertCustomer, tap texts, then read back what checkout saved through loadOrders,
 * loadUserProducts and loadStockLogs. Printing and the web view go through the
 * RecordingPrintManager and LoadingWebView shadows, and Bluetooth through Robolectric's shadows,
 * so the nota's share, image, print and printer actions can be checked inside the test.
 */
package com.callator.callator_keyboard

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.callator.callator_keyboard.ui.screens.Customer
import com.callator.callator_keyboard.ui.screens.InvoiceImageHelper
import com.callator.callator_keyboard.ui.screens.combinedSaleForCustomer
import com.callator.callator_keyboard.ui.screens.defaultProdsForStock
import com.callator.callator_keyboard.ui.screens.getEffectiveProducts
import com.callator.callator_keyboard.ui.screens.loadOrders
import com.callator.callator_keyboard.ui.screens.loadStockLogs
import com.callator.callator_keyboard.ui.screens.loadUserProducts
import com.callator.callator_keyboard.ui.screens.nowIso
import com.callator.callator_keyboard.ui.screens.recordOrder
import com.callator.callator_keyboard.ui.screens.upsertCustomer
import com.callator.callator_keyboard.ui.screens.Product
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.UUID

/** Kasir's catalogue, cart, checkout and the Nota's actions. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp", shadows = [RecordingPrintManager::class, LoadingWebView::class])
class KasirTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivityCompose>()

    private val ctx: Context get() = ApplicationProvider.getApplicationContext()

    /**
     * Taps the first node with the text, since a name or price can show in both the catalogue and
     * the cart.
     */
    private fun tap(text: String) = rule.onAllNodesWithText(text)[0].performClick()


    @Test
    fun catalogueSearchCategoryAndEmptyResult() {
        // Every default product is listed before any search.
        for (p in defaultProdsForStock) rule.onNodeWithText(p.name).assertExists()
        rule.onAllNodes(hasSetTextAction())[0].performTextInput("donat")
        rule.onNodeWithText("Donat Gula").assertExists()
        rule.onNodeWithText("Onde-Onde Wijen").assertDoesNotExist()
        // performTextInput adds to what the field already holds, so the query is now donatxyz,
        // which matches nothing.
        rule.onAllNodes(hasSetTextAction())[0].performTextInput("xyz")
        rule.onNodeWithText("Tidak ada produk").assertExists()
        rule.onNodeWithText("Tambah produk").performClick()
        rule.onNodeWithText("Callator Kasir").assertDoesNotExist()
    }

    @Test
    fun categoryChipFilters() {
        tap("Fashion")
        rule.onNodeWithText("Kaos Oversize Premium").assertExists()
        rule.onNodeWithText("Donat Gula").assertDoesNotExist()
    }

    @Test
    fun cartCheckoutRecordsOrderAndNotaActionsReachTheirHosts() {
        upsertCustomer(ctx, Customer("Budi"))
        tap("Kaos Oversize Premium"); tap("Kaos Oversize Premium"); tap("Hoodie Premium Boxy")
        // Donat is added, then taken back out with the first Kurangi button, leaving 2 Kaos and 1
        // Hoodie: 2 × 89,000 + 149,000 = 327,000 across 3 items.
        tap("Donat Gula"); rule.onAllNodesWithContentDescription("Kurangi")[0].performClick()
        rule.onNodeWithText("Rp 327,000").assertExists()
        rule.onAllNodesWithText("3")[0].assertExists()
        // Tapping the cart total opens checkout.
        tap("Rp 327,000")
        tap("Pilih"); tap("Budi")
        tap("Tunai"); tap("QRIS")
        tap("Rp") // discount in %
        val fields = rule.onAllNodes(hasSetTextAction())
        // The expected figures trace the three inputs: 10% of 327,000 is 32,700, leaving 294,300;
        // adding 10,000 gives 304,300; cash of 310,000 leaves 5,700 change.
        fields[1].performTextInput("10")
        fields[2].performTextInput("10000")
        fields[3].performTextInput("310000")
        rule.onAllNodesWithText("Rp 304,300")[0].assertExists()
        rule.onNodeWithText("Kembalian").assertExists()
        rule.onNodeWithText("Rp 5,700").assertExists()
        rule.onNodeWithText("Rp 99,300").assertExists() // estimated profit: 304,300 less HPP 205,000
        tap("CHECKOUT")

        // The saved order holds the cart subtotal, 327,000, not the 304,300 shown after the
        // discount and the added 10,000.
        val order = loadOrders(ctx).single()
        assertEquals("Budi", order.customerName)
        assertEquals(327_000, order.total)
        // Stock falls by the quantities sold. One log entry is written per product line, not per
        // unit, and both carry the order id.
        val stock = loadUserProducts(ctx).associate { it.sku to it.stock }
        assertEquals(33, stock["KOS-001"]); assertEquals(19, stock["HOD-002"])
        rule.onNodeWithText("Stok 33").assertExists()
        assertEquals(listOf("Penjualan ${order.id}", "Penjualan ${order.id}"), loadStockLogs(ctx).map { it.reason })
        // The nota formats amounts with dots where the screen uses commas. It cuts item names to
        // 20 characters, so Kaos Oversize Premium becomes Kaos Oversize Premiu.
        rule.onNodeWithText("TOTAL      : Rp 327.000", substring = true).assertExists()
        rule.onNodeWithText("Kaos Oversize Premiu\n  2 x Rp 89.000", substring = true).assertExists()
        rule.onNodeWithText("Hoodie Premium Boxy\n  1 x Rp 149.000", substring = true).assertExists()

        // Kirim Nota: the nota text goes to the share chooser.
        tap("Kirim Nota")
        // nextStartedActivity hands out started intents in order, so each share is checked right
        // after its tap.
        val share = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        assertTrue(share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Cust: Budi"))
        // Kirim Invoice: a PNG in the cache, shared through the FileProvider.
        tap("📸 Kirim Invoice")
        val image = shadowOf(rule.activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val uri = image.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("com.callator.callator_keyboard.fileprovider", uri.authority)
        assertTrue(File(ctx.cacheDir, "images/invoice_${order.id}.png").length() > 0)
        // Blast All first asks for BLUETOOTH_CONNECT and prints nothing; once it is granted, a print
        // job and the bytes on a paired thermal printer's socket.
        RecordingPrintManager.jobs.clear()
        tap("Blast All 📣")
        assertEquals(listOf(Manifest.permission.BLUETOOTH_CONNECT),
            shadowOf(rule.activity).lastRequestedPermission.requestedPermissions.toList())
        shadowOf(ctx as Application).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        val printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55")
        shadowOf(printer).setName("Thermal")
        shadowOf(BluetoothAdapter.getDefaultAdapter()).apply { setEnabled(true); setBondedDevices(setOf(printer)) }
        // With the permission granted and one bonded device named Thermal, the second tap prints;
        // idling the main looper lets the queued print work run.
        tap("Blast All 📣")
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("Nota ${order.id}"), RecordingPrintManager.jobs)
        // Choosing the first and only printer in the dialog sends the nota to its socket; the
        // shadow's output sink lets up to 300 of those bytes be read back as text.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        val sink = shadowOf(printer.createRfcommSocketToServiceRecord(UUID.randomUUID())).outputStreamSink
        val bytes = String(ByteArray(300).let { it.copyOf(sink.read(it)) })
        assertTrue(bytes.contains("CALLATOR STORE"))
    }

    @Test
    @Config(shadows = [RecordingCanvas::class])
    fun invoiceImageHoldsEveryLineWithCustomerCashAndLongFooter() {
        // Every text baseline the canvas shadow records must lie above the bitmap's bottom edge.
        // This shows the computed height fits three items, cash, change and a three-line footer.
        RecordingCanvas.baselines.clear()
        val bitmap = InvoiceImageHelper.createInvoiceBitmap(ctx, orderId = "7", date = "17/12/2026", customer = "Budi",
            items = List(3) { Triple("Donat Gula", 1, 5000) }, total = 15000, cash = 20000, change = 5000,
            footer = "Terima kasih\nBarang yang sudah dibeli\ntidak dapat ditukar/dikembalikan")
        assertTrue(RecordingCanvas.baselines.max() < bitmap.height)
    }

    @Test
    fun secondCheckoutForTheSameCustomerShowsOneCombinedNota() {
        upsertCustomer(ctx, Customer("Budi"))
        for (name in listOf("Donat Gula", "Onde-Onde Wijen")) {
            tap(name)
            tap(if (name == "Donat Gula") "Rp 5,000" else "Rp 3,000")
            tap("Pilih"); tap("Budi")
            tap("CHECKOUT")
            // Keeps the two checkouts at least 2 ms apart.
            Thread.sleep(2)
        }
        // Both checkouts are for Budi, so the nota merges them: 5,000 + 3,000 = 8,000.
        rule.onNodeWithText("TOTAL      : Rp 8.000", substring = true).assertExists()
        rule.onNodeWithText("Donat Gula\n  1 x Rp 5.000", substring = true).assertExists()
        rule.onNodeWithText("Onde-Onde Wijen\n  1 x Rp 3.000", substring = true).assertExists()
    }

    @Test
    fun emptyCartDoesNotOpenCheckout() {
        // Tapping the 0 that the empty cart shows opens no checkout.
        rule.onNodeWithText("0").performClick()
        rule.onNodeWithText("CHECKOUT").assertDoesNotExist()
    }

    @Test
    fun catalogueStockAndCombinedSaleRules() {
        val kaos = defaultProdsForStock.first { it.sku == "KOS-001" }
        val own = Product("Kopi", 18000, "USR-1", 12, 9000, "Minuman")
        // The Kaos priced at 1 replaces the default, the own product comes last, and DNT-007 is
        // left out; the other default SKUs keep their order.
        val effective = getEffectiveProducts(ctx, listOf(kaos.copy(price = 1), own), setOf("DNT-007"))
        assertEquals(listOf("OND-006", "KOS-001", "HOD-002", "SPT-003", "USR-1"), effective.map { it.sku })
        assertEquals(1, effective.first { it.sku == "KOS-001" }.price)
        // Selling more than the stock floors it at 0 while the log keeps the full quantity.
        recordOrder(ctx, "Sari", mapOf(kaos.copy(stock = 2) to 40), "Tunai")
        assertEquals(0, loadUserProducts(ctx).single().stock)
        assertEquals(-40, loadStockLogs(ctx).single().delta)
        Thread.sleep(2)
        // Sari's two orders combine to 40 + 1 = 41 Kaos at the default 89,000, giving 41 × 89,000
        // = 3,649,000; Budi's order stays out.
        recordOrder(ctx, "Sari", mapOf(kaos to 1), "Tunai")
        Thread.sleep(2)
        recordOrder(ctx, "Budi", mapOf(kaos to 1), "Tunai")
        val sari = combinedSaleForCustomer(ctx, "Sari", nowIso())!!
        assertEquals(listOf("Kaos Oversize Premium" to 41), sari.items)
        assertEquals(41 * 89000, sari.total)
        // An old timestamp matches none of Sari's orders, so the result is null.
        assertNull(combinedSaleForCustomer(ctx, "Sari", "2000-01-01T10:00:00"))
    }
}
