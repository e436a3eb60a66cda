package com.callator.callator_keyboard.keyboard

import android.annotation.SuppressLint
import android.inputmethodservice.InputMethodService
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.Button

/** The input method Android binds: its input view is the delete key. */
class CallatorKeyboardService : InputMethodService() {
    /** Runs the delete repeat on the main thread; [DeleteKeyRunnable] posts itself here. */
    val deleteHandler = Handler(Looper.getMainLooper())

    override fun onCreateInputView(): View = createDeleteKey()

    /**
     * A press deletes one character at once; while the key is held, [DeleteKeyRunnable] repeats the
     * delete every 60 ms until the key is released.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun createDeleteKey(): View {
        val repeat = DeleteKeyRunnable(this)
        return Button(this).apply {
            text = "⌫"
            setOnTouchListener { _, event ->
                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                        doDelete(this@CallatorKeyboardService)
                        deleteHandler.postDelayed(repeat, 60)
                        true
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        deleteHandler.removeCallbacks(repeat)
                        true
                    }
                    else -> false
                }
            }
        }
    }

    companion object {
        /** Deletes the character before the cursor; does nothing while no editor is connected. */
        fun doDelete(service: CallatorKeyboardService) {
            service.currentInputConnection?.deleteSurroundingText(1, 0)
        }
    }
}
