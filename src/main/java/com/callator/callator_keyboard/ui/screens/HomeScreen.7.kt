package com.callator.callator_keyboard.ui.screens

import android.content.Context
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

// Saves an order at the front of the local order history and returns it as an Order.
fun saveOrderToHistory(
    ctx: Context, 
    cart: Map<Product, Int>, 
    total: Int, 
    customer: String = "", 
    cash: Int = 0, 
    change: Int = 0, 
    modal: Int = 0, 
    profit: Int = 0, 
    discount: Int = 0, 
    shipping: Int = 0, 
    paymentMethod: String = "Tunai", 
    subtotal: Int = total, 
    isPercent: Boolean = false, 
    percentInput: Int = 0
): Order {
    // The file name and the "flutter." key prefix match what Flutter's shared_preferences plugin
    // uses, so the Flutter side reads this same history.
    val prefs = ctx.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
    val historyKey = "flutter.user_orders"
    
    // parse existing orders
    val existingStr = prefs.getString(historyKey, null)
    val array = if (existingStr != null) {
        // An unparseable stored history is treated as empty, so this save replaces it with only
        // the new order.
        try { JSONArray(existingStr) } catch (e: Exception) { JSONArray() }
    } else {
        JSONArray()
    }
    
    val formatter = SimpleDateFormat("dd MMM yyyy HH:mm", Locale("in", "ID"))
    val now = formatter.format(Date())
    // The last six digits of the epoch millis form the id, e.g. 1700000123456 gives "#123456".
    val orderId = "#" + System.currentTimeMillis().toString().takeLast(6)
    
    val newOrder = JSONObject().apply {
        put("id", orderId)
        put("date", now)
        put("total", total)
        put("subtotal", subtotal)
        put("discount", discount)
        put("discountIsPercent", isPercent)
        put("discountInput", percentInput)
        put("shipping", shipping)
        put("paymentMethod", paymentMethod)
        put("customer", customer)
        put("cash", cash)
        put("change", change)
        put("modal", modal)
        put("profit", profit)
        
        val itemsArray = JSONArray()
        cart.forEach { (product, qty) ->
            itemsArray.put(JSONObject().apply {
                put("name", product.name)
                put("qty", qty)
                put("price", product.price)
                put("hpp", product.hpp)
            })
        }
        put("items", itemsArray)
    }
    
    // A new array is built so the newest order comes first.
    val newArray = JSONArray()
    newArray.put(newOrder)
    // keep all older orders after the new one
    for (i in 0 until array.length()) {
        newArray.put(array.get(i))
    }
    prefs.edit().putString(historyKey, newArray.toString()).apply()
    
    // Save customer to customers flutter key if customer is not blank
    try {
        // The order is already saved here, so any failure in this customer step is swallowed
        // without affecting it.
        if (customer.isNotBlank()) {
            val customersKey = "flutter.customers"
            val customersStr = prefs.getString(customersKey, null)
            val customersArray = if (customersStr != null) {
                JSONArray(customersStr)
            } else {
                JSONArray()
            }
            
            var customerExists = false
            for (i in 0 until customersArray.length()) {
                val existing = customersArray.getJSONObject(i)
                // Matching is by exact name; a name already present keeps its stored entry
                // unchanged.
                if (existing.optString("name") == customer) {
                    customerExists = true
                    break
                }
            }
            
            if (!customerExists) {
                val customerObj = JSONObject().apply {
                    put("name", customer)
                    put("lastOrder", orderId)
                    put("date", now)
                }
                customersArray.put(customerObj)
                prefs.edit().putString(customersKey, customersArray.toString()).apply()
            }
        }
    } catch (e: Exception) {}
    
    // The returned Order holds only name and quantity per item.
    val orderItems = mutableListOf<Pair<String, Int>>()
    cart.forEach { (product, qty) -> orderItems.add(product.name to qty) }
    return Order(
        id = orderId,
        date = now,
        customer = customer,
        items = orderItems,
        total = total,
        modal = modal,
        profit = profit,
        cash = cash,
        change = change
    )
}
