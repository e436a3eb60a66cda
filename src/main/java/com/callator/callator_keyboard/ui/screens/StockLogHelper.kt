/*
 * Keeps a stock change history as one JSON array string under a single key in the
 * "FlutterSharedPreferences" store. addStockLog puts a new entry at the front, loadStockLogs turns
 * the array back into StockLog objects, and clearStockLogs removes the key. All three use the same
 * preference name and key, so each one sees what the others wrote.
 */
package com.callator.callator_keyboard.ui.screens

import android.content.Context

import org.json.JSONArray
import org.json.JSONObject

const val PREFS_STOCK_LOGS_KEY = "stock_logs"

/** Menambah log stok ke SharedPreferences (entri baru di depan, lalu maksimal 200 entri lama) */
fun addStockLog(
    ctx: Context,
    productName: String,
    sku:         String,
    delta:       Int,
    newStock:    Int,
    reason:      String,
) {
    // A zero change is dropped without reading or writing storage.
    if (delta == 0) return
    val sp   = ctx.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
    val raw  = sp.getString(PREFS_STOCK_LOGS_KEY, null)
    // Stored text that cannot be parsed counts as an empty history, so the next write replaces it.
    val logs = try {
        if (raw != null) JSONArray(raw) else JSONArray()
    } catch (_: Exception) {
        JSONArray()
    }
    val newLog = JSONObject().apply {
        put("",            System.currentTimeMillis().toString())
        put("date",        java.text.SimpleDateFormat("dd MMM yyyy HH:mm", java.util.Locale("", "")).format(java.util.Date()))
        put("productName", productName)
        put("",            sku)
        put("delta",       delta)
        put("newStock",    newStock)
        put("reason",      reason)
    }
    // Builds a new array with the new entry at index 0, then at most 200 older ones in their
    // stored order. With 250 entries stored, the result holds 201 and the oldest 50 are dropped.
    val newLogs = JSONArray().apply {
        put(newLog)
        for (i in 0 until minOf(logs.length(), 200)) put(logs.get(i))
    }
    sp.edit().putString(PREFS_STOCK_LOGS_KEY, newLogs.toString()).apply()
}

/** Memuat semua log stok dari SharedPreferences (JSON) */
fun loadStockLogs(ctx: Context): List<StockLog> {
    val sp   = ctx.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
    // A missing key gives an empty list. Any parse error, including a missing required field in
    // one entry, also gives an empty list rather than a partial one.
    val raw  = sp.getString(PREFS_STOCK_LOGS_KEY, null) ?: return emptyList()
    return try {
        val arr = JSONArray(raw)
        (0 until arr.length()).map {
            val o = arr.getJSONObject(it)
            StockLog(
                id          = o.getString(""),
                date        = o.getString("date"),
                productName = o.getString("productName"),
                sku         = o.optString("", ""),
                delta       = o.getInt("delta"),
                newStock    = o.getInt("newStock"),
                reason      = o.optString("reason", ""),
            )
        }
    } catch (_: Exception) { emptyList() }
}

/** Menghapus semua log stok */
fun clearStockLogs(ctx: Context) {
    ctx.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit().remove(PREFS_STOCK_LOGS_KEY).apply()
}
