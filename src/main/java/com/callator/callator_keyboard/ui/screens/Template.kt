package com.callator.callator_keyboard.ui.screens

// ── Model: Template ───────────────────────────────────────────────────
data class Template(val title: String, val cat: String, val content: String)
