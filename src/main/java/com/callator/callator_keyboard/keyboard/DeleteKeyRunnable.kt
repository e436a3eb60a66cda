package com.callator.callator_keyboard.keyboard

/** Runs the delete action, then reschedules itself every 60 ms. */
class DeleteKeyRunnable(private val service: CallatorKeyboardService) : Runnable {
    override fun run() {
        CallatorKeyboardService.doDelete(service)
        // Keeps repeating until something removes this runnable from deleteHandler.
        service.deleteHandler.postDelayed(this, 60)
    }
}
