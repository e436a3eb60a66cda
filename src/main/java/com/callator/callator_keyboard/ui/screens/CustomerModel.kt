/*
 * Keeps the customer list as one JSON array string under "flutter.customers" in shared
 * preferences. loadCustomers parses it into Customer objects, saveCustomers writes the whole list
 * back, and upsertCustomer loads, replaces or appends one entry, then saves.
 */
package com.callator.callator_keyboard.ui.screens

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

fun loadCustomers(ctx: Context): MutableList<Customer> {
    val prefs = ctx.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
    // If the key is missing, an empty mutable list is returned, so callers can add to it straight
    // away.
    val json = prefs.getString("flutter.customers", null) ?: return mutableListOf()

    // Any parse failure empties the whole result, including entries already read. This happens on
    // malformed JSON or on an element that is not an object.
    return try {
        val arr = JSONArray(json)
        val list = mutableListOf<Customer>()
        for (i in 0 until arr.length()) {
            val obj = arr.getJSONObject(i)
            // Each field tries its first key, then an alternate key, then "". Records written with
            // either key name therefore load.
            list.add(Customer(
                name      = obj.optString("name", ""),
                phone     = obj.optString("phone", obj.optString("telp", "")),
                address   = obj.optString("address", obj.optString("alamat", "")),
                note      = obj.optString("note", obj.optString("catatan", "")),
                lastOrder = obj.optString("lastOrder", ""),
                date      = obj.optString("date", "")
            ))
        }
        list
    } catch (_: Exception) { mutableListOf() }
}

fun saveCustomers(ctx: Context, list: MutableList<Customer>) {
    val prefs = ctx.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
    val arr = JSONArray()
    list.forEach { c ->
        arr.put(JSONObject().apply {
            put("name", c.name)
            put("phone", c.phone)
            put("address", c.address)
            put("note", c.note)
            put("lastOrder", c.lastOrder)
            put("date", c.date)
        })
    }
    // Only the first key names are written, so alternate keys are gone after the next save.
    // apply() writes in the background.
    prefs.edit().putString("flutter.customers", arr.toString()).apply()
}

fun upsertCustomer(ctx: Context, customer: Customer) {
    val list = loadCustomers(ctx)
    // Matching ignores case. Saving "alpha" replaces an existing "ALPHA" in place, and all fields
    // of the old entry are dropped.
    val idx = list.indexOfFirst { it.name.equals(customer.name, ignoreCase = true) }
    if (idx >= 0) list[idx] = customer else list.add(customer)
    saveCustomers(ctx, list)
}
