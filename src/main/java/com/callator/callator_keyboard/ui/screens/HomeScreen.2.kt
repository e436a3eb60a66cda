package com.callator.callator_keyboard.ui.screens

import android.content.Context
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.callator.callator_keyboard.ui.hapticTick

private fun readProducts(products: MutableState<List<Product>>) = products.value

private fun readDeletedSkus(state: MutableState<Set<String>>) = state.value

private fun readSearchText(state: MutableState<String>) = state.value

private fun readCategoryFilter(state: MutableState<String>) = state.value

private fun readCategories(state: MutableState<List<String>>) = state.value

// Reloads products, deleted SKUs and non-archived categories whenever the screen resumes.
private fun observeResume(
    owner: LifecycleOwner,
    context: Context,
    products: MutableState<List<Product>>,
    deletedSkus: MutableState<Set<String>>,
    categories: MutableState<List<String>>,
    scope: DisposableEffectScope
): DisposableEffectResult {
    val observer = LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_RESUME) {
            val latestUserProducts = loadUserProducts(context)
            setProducts(products, latestUserProducts)
            setDeletedSkus(deletedSkus, loadDeletedSkus(context))
            setCategories(
                categories,
                listOf("Semua") + loadCategories(context).filter { it !in loadArchivedCategories(context) }
            )
        }
    }
    owner.lifecycle.addObserver(observer)
    // Removing the observer on dispose stops reloads once the screen leaves composition.
    return scope.onDispose { owner.lifecycle.removeObserver(observer) }
}

fun readCart(cart: MutableState<Map<Product, Int>>) = cart.value

private fun readCheckoutOpen(state: MutableState<Boolean>) = state.value

private fun setCheckoutOpen(state: MutableState<Boolean>, value: Boolean) { state.value = value }

private fun readReceiptOpen(state: MutableState<Boolean>) = state.value

private fun setReceiptOpen(state: MutableState<Boolean>, value: Boolean) { state.value = value }

private fun readCashInput(state: MutableState<String>) = state.value

fun readNote(state: MutableState<String>) = state.value

private fun readVoucherOpen(state: MutableState<Boolean>) = state.value

private fun setVoucherOpen(state: MutableState<Boolean>, value: Boolean) { state.value = value }

private fun readVoucherCode(state: MutableState<String>) = state.value

private fun readCashOnly(state: MutableState<Boolean>) = state.value

private fun setCashOnly(state: MutableState<Boolean>, value: Boolean) { state.value = value }

private fun readDiscountText(state: MutableState<String>) = state.value

private fun readPaymentMethod(state: MutableState<String>) = state.value

private fun readCategoryChoices(state: MutableState<List<String>>) = state.value

private fun readLastOrder(state: MutableState<Order>) = state.value

private fun readPaidAmount(state: MutableState<Int>) = state.value

private fun setPaidAmount(state: MutableState<Int>, value: Int) { state.value = value }

private fun readChangeAmount(state: MutableState<Int>) = state.value

private fun setChangeAmount(state: MutableState<Int>, value: Int) { state.value = value }

fun readCustomers(customers: MutableState<List<Customer>>) = customers.value

fun addToCart(
    cart: MutableState<Map<Product, Int>>,
    product: Product,
    qty: Int = 1
) {
    val currentQty = readCart(cart)[product] ?: 0
    val nextQty = currentQty + qty
    // Additions past the available stock are ignored. For example, with stock 3 and 2 in the cart,
    // adding 2 gives 4 and the cart stays unchanged.
    if (nextQty > product.stock) return
    // A negative qty decrements, and reaching zero or below removes the product rather than
    // storing a non-positive count.
    setCart(cart, if (nextQty <= 0) readCart(cart) - product else readCart(cart) + (product to nextQty))
}

private fun completeTransaction(
    total: Int,
    context: Context,
    subtotal: Int,
    taxAmount: Int,
    shippingCost: Int,
    serviceFee: Int,
    discountAmount: Int,
    roundingAmount: Int,
    cashInput: MutableState<String>,
    cart: MutableState<Map<Product, Int>>,
    note: MutableState<String>,
    paymentMethod: MutableState<String>,
    cashOnly: MutableState<Boolean>,
    lastOrder: MutableState<Order>,
    paidAmount: MutableState<Int>,
    changeAmount: MutableState<Int>,
    products: MutableState<List<Product>>,
    voucherCode: MutableState<String>,
    discountText: MutableState<String>,
    checkoutOpen: MutableState<Boolean>,
    receiptOpen: MutableState<Boolean>
) {
    // Only digits are kept, so "50.000" reads as 50000. Empty or digit-less input counts as 0.
    val paid = readCashInput(cashInput).filter { it.isDigit() }.toIntOrNull() ?: 0
    // Change is only computed when an amount was entered. For example, paid 50000 on total 42000
    // gives 8000; with no amount it stays 0.
    val change = if (paid > 0) paid - total else 0
    // The order is saved before the cart is cleared, and its id labels every stock log entry
    // below.
    val order = saveOrderToHistory(
        context, readCart(cart), total, readNote(note),
        paid, change, subtotal, taxAmount, shippingCost, serviceFee,
        readPaymentMethod(paymentMethod),
        discountAmount, readCashOnly(cashOnly), roundingAmount
    )
    setLastOrder(lastOrder, order)
    setPaidAmount(paidAmount, paid)
    setChangeAmount(changeAmount, change)
    // Kurangi stok produk — update stok di daftar products
    val updatedProducts = readProducts(products).toMutableList()
    // Fallback stock for SKUs that were sold but are absent from the user product list. Such a
    // product is added with its default stock minus the sold quantity.
    val defaultProdsForStock = listOf(
        Product("Onde-Onde Wijen", 3000, "OND-006", 120, 1_500, "Makanan"),
        Product("Donat Gula", 5000, "DNT-007", 80, 2_500, "Makanan"),
        Product("Kaos Oversize Premium", 89000, "KOS-001", 35, 55_000, "Fashion"),
        Product("Hoodie Premium Boxy", 149000, "HOD-002", 20, 95_000, "Fashion"),
        Product("Sepatu Casual Daily", 199000, "SPT-003", 18, 120_000, "Fashion")
    )
    // This loop reads the cart, so it must stay ahead of the cart being emptied further down.
    for ((product, qty) in readCart(cart)) {
        val idx = updatedProducts.indexOfFirst { it.sku == product.sku }
        if (idx >= 0) {
            // Stock is clamped at 0. For example, stock 2 minus qty 5 gives 0, while the log still
            // records -5.
            val newStock = (updatedProducts[idx].stock - qty).coerceAtLeast(0)
            updatedProducts[idx] = updatedProducts[idx].copy(stock = newStock)
            addStockLog(context, product.name, product.sku, -qty, newStock,
                "Penjualan " + order.id)
        } else {
            val defProd = defaultProdsForStock.find { it.sku == product.sku }
            // A SKU found in neither list gets no stock change and no log entry.
            if (defProd != null) {
                val newStock = (defProd.stock - qty).coerceAtLeast(0)
                updatedProducts.add(defProd.copy(stock = newStock))
                addStockLog(context, product.name, product.sku, -qty, newStock,
                    "Penjualan " + order.id)
            }
        }
    }
    saveUserProducts(context, updatedProducts)
    setProducts(products, updatedProducts)
    setCart(cart, emptyMap())
    setVoucherCode(voucherCode, "")
    setCashOnly(cashOnly, false)
    setDiscountText(discountText, "")
    setCashInput(cashInput, "")
    setNote(note, "")
    setCheckoutOpen(checkoutOpen, false)
    // The receipt opens only after lastOrder, paidAmount and changeAmount have all been set above.
    setReceiptOpen(receiptOpen, true)
}

private fun hapticTickAndSetSearch(context: Context, haptic: HapticFeedback, value: String, state: MutableState<String>) {
    hapticTick(context, haptic)
    setSearchText(state, value)
}

@Composable
private fun StyledLabel(text: String, active: Boolean) {
    Text(
        text = text,
        fontSize = 12.sp,
        fontWeight = if (active) FontWeight.SemiBold else FontWeight.Normal
    )
}
