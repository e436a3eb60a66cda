/*
 * Changes each setting through the Setelan screen, then checks both the FlutterSharedPreferences
 * key it writes and the place that reads it: the running theme, the vibration on tab taps, Kasir's
 * payment choices and the checkout nota. openKasirPayment puts Donat Gula in the cart and taps its
 * total, the route into checkout for the payment and nota tests. Picked images arrive through a
 * faked ACTION_OPEN_DOCUMENT result.
 */
package com.callator.callator_keyboard

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.VibratorManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.text.TextLayoutResult
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVibrator

/** Setelan writes the values that the theme, the tab tick, Kasir and the Nota read. */
@RunWith(RobolectricTestRunner::class)
class SetelanScreenTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivityCompose>()

    private val ctx = ApplicationProvider.getApplicationContext<Context>()
    private val prefs = ctx.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)

    /**
     * Scrolls the node into view before clicking, so items below the first screenful can be
     * reached.
     */
    private fun click(text: String) = rule.onNodeWithText(text).performScrollTo().performClick()

    private fun openSetelan() = rule.onNodeWithText("Setelan").performClick()

    private fun openKasirPayment() {
        rule.onNodeWithText("Kasir").performClick()
        rule.onNodeWithText("Donat Gula").performClick()
        // The expected label is built with %,d, so it follows the default locale's digit grouping.
        rule.onNodeWithText("Rp ${"%,d".format(5000)}").performClick()
    }

    private fun temaColor(): Color {
        val results = mutableListOf<TextLayoutResult>()
        rule.onNodeWithText("Tema").fetchSemanticsNode()
            .config[SemanticsActions.GetTextLayoutResult].action!!.invoke(results)
        return results.first().layoutInput.style.color
    }

    @Test
    fun themeChoiceSwitchesTheRunningApp() {
        openSetelan()
        click("Gelap")
        assertEquals("dark", prefs.getString("flutter.theme_mode", null))
        // The Tema heading's color changes with the chosen mode, so the running app restyles
        // without a restart.
        assertEquals(Color(0xFFF2F2F3), temaColor())
        click("Terang")
        assertEquals(Color(0xFF1A1A1E), temaColor())
        click("Sistem")
        assertEquals("system", prefs.getString("flutter.theme_mode", null))
    }

    @Test
    fun vibrationOffStopsTheTabTick() {
        val vibrator = shadowOf(ctx.getSystemService(VibratorManager::class.java)!!.defaultVibrator)
        openSetelan()
        // Tapping the Setelan tab already ticked the vibrator for 18 ms, showing vibration was on
        // beforehand.
        assertEquals(18L, vibrator.milliseconds)
        // The vibration switch is the only toggleable node, which onNode requires.
        rule.onNode(isToggleable()).performScrollTo().performClick()
        assertFalse(prefs.getBoolean("flutter.vibration", true))
        // Clears the earlier tick so the zero below shows the Kasir tap did not vibrate.
        ShadowVibrator.reset()
        rule.onNodeWithText("Kasir").performClick()
        assertFalse(vibrator.isVibrating)
        assertEquals(0L, vibrator.milliseconds)
    }

    @Test
    fun paymentMethodsEditedHereAreKasirsChoices() {
        openSetelan()
        rule.onNodeWithText("Metode baru").performScrollTo().performTextInput("E-Wallet")
        click("Tambah")
        rule.onNodeWithContentDescription("Hapus COD").performScrollTo().performClick()
        openKasirPayment()
        // The checkout list, drawn over Kasir's grid, shows the Metode row once scrolled to it.
        rule.onAllNodes(hasScrollToNodeAction()).onLast().performScrollToNode(hasText("Metode"))
        // Tapping Tunai, the current method, opens the list of methods to choose from.
        rule.onNodeWithText("Tunai").performClick()
        listOf("Transfer", "QRIS", "E-Wallet").forEach { rule.onNodeWithText(it).assertExists() }
        rule.onNodeWithText("COD").assertDoesNotExist()
        // The stored JSON keeps the remaining methods in order, with E-Wallet appended last and
        // COD gone.
        assertEquals("""["Tunai","Transfer","QRIS","E-Wallet"]""", prefs.getString("flutter.payment_methods", null))
    }

    @Test
    fun storeNameAndFooterAppearOnTheNextNota() {
        openSetelan()
        rule.onNodeWithText("Nama toko").performScrollTo().performTextReplacement("Toko Maju")
        rule.onNodeWithText("Footer").performScrollTo().performTextReplacement("Sampai jumpa lagi")
        openKasirPayment()
        // CHECKOUT shows the nota, which now carries the new name and footer in place of the
        // default store name.
        rule.onNodeWithText("CHECKOUT").performClick()
        rule.onNodeWithText("Toko Maju", substring = true).assertExists()
        rule.onNodeWithText("Sampai jumpa lagi", substring = true).assertExists()
        rule.onNodeWithText("CALLATOR STORE", substring = true).assertDoesNotExist()
    }

    @Test
    fun blankMethodIsNotAddedAndLogoIsPickedAndRemoved() {
        openSetelan()
        click("Tambah")
        rule.onNodeWithText("Metode baru").performTextInput("   ")
        click("Tambah")
        // Both an empty and a whitespace-only method are ignored, and the methods key is never
        // written.
        assertNull(prefs.getString("flutter.payment_methods", null))

        click("Pilih logo")
        val activity = shadowOf(rule.activity)
        val request = activity.nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.intent.action)
        activity.receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://logo/1")))
        rule.waitForIdle()
        // The chosen URI is stored as its string, and the logo preview then appears.
        assertEquals("content://logo/1", prefs.getString("flutter.receipt_logo_uri", null))
        rule.onNodeWithContentDescription("Logo nota").assertExists()
        click("Hapus logo")
        // Hapus logo removes the key rather than storing an empty value.
        assertNull(prefs.getString("flutter.receipt_logo_uri", null))
        rule.onNodeWithContentDescription("Logo nota").assertDoesNotExist()
    }
}
