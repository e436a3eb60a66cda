package com.callator.callator_keyboard.keyboard

import android.inputmethodservice.InputMethodService
import android.os.Handler
import android.os.Looper

// Placeholder until the keyboard issue is done.
class CallatorKeyboardService : InputMethodService() {
    val deleteHandler = Handler(Looper.getMainLooper())

    companion object {
        fun `createDeleteKey$doDelete`(service: CallatorKeyboardService) {}
    }
}
