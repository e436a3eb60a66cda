/*
 * Covers two pieces that need no app activity rule. The first is the barcode scanner stub,
 * launched for a result and driven through its Compose text field and buttons. The second is the
 * keyboard service's input view, which acts as a delete key. The keyboard tests build the service
 * with Robolectric and connect it to an EditText holding halo, with the cursor at the end. They
 * then send touch events and advance the paused main looper clock to check exactly when deletions
 * happen.
 */
package com.callator.callator_keyboard

import android.app.Activity
import android.app.Instrumentation
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethod
import android.widget.EditText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.callator.callator_keyboard.keyboard.CallatorKeyboardService
import com.callator.callator_keyboard.ui.screens.BarcodeScannerStubActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The barcode scanner stand-in and the keyboard's delete key. */
@RunWith(RobolectricTestRunner::class)
class KeyboardAndScannerTest {
    /**
     * An empty rule, since each scan launches its own activity through ActivityScenario.
     */
    @get:Rule
    val rule = createEmptyComposeRule()

    /**
     * Launches the stub for a result and types into the manual field when text is given. It then
     * presses the named button and returns the result once the scenario is closed.
     */
    private fun scan(typed: String?, button: String): Instrumentation.ActivityResult {
        val scenario = ActivityScenario.launchActivityForResult(BarcodeScannerStubActivity::class.java)
        if (typed != null) rule.onNodeWithText("Kode barcode (manual)").performTextInput(typed)
        // Robolectric's default 470dp-high screen leaves "Batal" no room, so the click goes
        // through the button's semantics action rather than a touch.
        rule.onNodeWithText(button).performSemanticsAction(SemanticsActions.OnClick)
        rule.waitForIdle()
        return scenario.result.also { scenario.close() }
    }

    @Test
    fun scannerReturnsTypedCode() {
        val result = scan("SKU-9", "Gunakan Kode")
        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertEquals("SKU-9", result.resultData.getStringExtra("barcode"))
    }

    @Test
    fun scannerFallsBackToKos001AndBatalReturnsNothing() {
        assertEquals("KOS-001", scan(null, "Gunakan Kode").resultData.getStringExtra("barcode"))
        // A missing or blank code falls back to KOS-001.
        assertEquals("KOS-001", scan("   ", "Gunakan Kode").resultData.getStringExtra("barcode"))
        val cancelled = scan("SKU-9", "Batal")
        assertEquals(Activity.RESULT_CANCELED, cancelled.resultCode)
        assertNull(cancelled.resultData)
    }

    /**
     * Built per test instance, so each test starts from a fresh service and field.
     */
    private val service = Robolectric.buildService(CallatorKeyboardService::class.java).create().get()
    private val field = EditText(service).apply { setText("halo"); setSelection(4) }

    /**
     * Hands the field's input connection to the service, the way the system starts input on a
     * focused editor.
     */
    private fun connect() = (service.onCreateInputMethodInterface() as InputMethod)
        .startInput(field.onCreateInputConnection(EditorInfo()), EditorInfo())

    private fun View.touch(action: Int) = dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0f, 0f, 0))

    /**
     * Advances the main looper's clock by ms and runs whatever falls due.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun deleteKeyDeletesAndRepeatsEvery60msWhileHeld() {
        val key = service.onCreateInputView()
        connect()
        // The press deletes one character at once; the repeat first fires at 60 ms, not 59, then
        // every 60 ms until release.
        key.touch(MotionEvent.ACTION_DOWN)
        assertEquals("hal", field.text.toString())
        idle(59)
        assertEquals("hal", field.text.toString())
        idle(1)
        assertEquals("ha", field.text.toString())
        idle(60)
        assertEquals("h", field.text.toString())
        key.touch(MotionEvent.ACTION_UP)
        idle(500)
        assertEquals("h", field.text.toString())
    }

    @Test
    fun deleteKeyWithoutEditorDoesNothingAndCancelStopsRepeat() {
        // Without connect() the press has no editor, so halo is untouched; after connecting, one
        // delete happens and ACTION_CANCEL stops the repeat just as a release does.
        val key = service.onCreateInputView()
        key.touch(MotionEvent.ACTION_DOWN)
        key.touch(MotionEvent.ACTION_UP)
        assertEquals("halo", field.text.toString())
        connect()
        key.touch(MotionEvent.ACTION_DOWN)
        key.touch(MotionEvent.ACTION_CANCEL)
        idle(500)
        assertEquals("hal", field.text.toString())
    }
}
