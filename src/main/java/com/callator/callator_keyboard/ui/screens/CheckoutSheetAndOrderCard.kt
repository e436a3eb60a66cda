/*
 * Builds a point-of-sale checkout sheet and an order card in Compose. checkoutSheetContent gets
 * its cart, customer, discount, shipping and payment state as MutableState holders, along with
 * totals the caller has already computed. It writes every user edit back into those holders and
 * passes the figures and holders on to TotalAndCheckout in the fixed bottom bar. Customer search
 * keeps a remembered list built from the query and the saved customers, and customerDropdownItems
 * fills the menu from it. OrderCard shows one finished order and offers three outputs: the shared
 * nota text, "Blast All" through handleOrderAction, which first needs the Bluetooth permission,
 * and an invoice image.
 */
package com.callator.callator_keyboard.ui.screens

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.ArrowDropUp
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Payment
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.app.ActivityCompat
import com.callator.callator_keyboard.ui.hapticTick
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.ui.Alignment

// Checkout sheet: header, customer picker, cart with quantity controls, discount and
// shipping inputs, payment method, summary, paid amount with change, and the bottom bar.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun checkoutSheetContent(
    context: Context,
    feedback: HapticFeedback,
    showCheckout: MutableState<Boolean>,
    totalItems: Int,
    totalPayment: Int,
    prefs: SharedPreferences,
    customerQuery: MutableState<String>,
    allCustomers: MutableState<List<Customer>>,
    customerDropdown: MutableState<Boolean>,
    customerMenuData: List<*>,
    cart: MutableState<Map<Product, Int>>,
    discountIsPercent: MutableState<Boolean>,
    discountInput: MutableState<String>,
    shippingInput: MutableState<String>,
    paymentMethods: MutableState<List<String>>,
    paymentMethod: MutableState<String>,
    subtotal: Int,
    totalHpp: Int,
    discountAmount: Int,
    shippingCost: Int,
    grossProfit: Int,
    netProfit: Int,
    paymentAmountInput: MutableState<String>,
    lastOrder: MutableState<Order>,
    paidAmount: MutableState<Int>,
    changeAmount: MutableState<Int>,
    products: MutableState<List<Product>>,
    receiptOpen: MutableState<Boolean>,
): Unit {
  // The outer column splits the sheet into three parts: a fixed header, a middle section that
  // scrolls and takes all remaining height through weight(1f), and a bottom bar that stays in view
  // while the middle scrolls.
  Column(modifier = Modifier.fillMaxSize()) {
    Row(verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween,
        modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 10.dp)) {
      Row(horizontalArrangement = Arrangement.spacedBy(10.dp),
          verticalAlignment = androidx.compose.ui.Alignment.CenterVertically) {
        // Closing only clears the visibility flag. The cart, the customer query and all typed
        // inputs stay in their holders, so reopening the sheet shows the same state.
        IconButton(onClick = ({
              hapticTick(context, feedback)
              showCheckout.value = false
            }), modifier = Modifier.size(40.dp).clip(CircleShape)
            .background(MaterialTheme.colorScheme.surfaceVariant)) { Icon(Icons.Filled.Close,
            contentDescription = null) }
        Column(horizontalAlignment = androidx.compose.ui.Alignment.Start) {
          Text("Checkout", fontSize = 16.sp, fontWeight = FontWeight.Bold)
          // The item count and total come from the caller's parameters and are not recomputed from
          // the cart here, so they only match the cart if the caller derives them from it.
          Text("$totalItems item \u2022 ${formatRp(totalPayment)}", fontSize = 12.sp,
              color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
      }
      // This does the same as the close icon, with a text label.
      TextButton(onClick = ({ hapticTick(context, feedback); showCheckout.value = false })) { Text("Tutup") }
    }
    HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.4f))
    Column(verticalArrangement = Arrangement.spacedBy(16.dp),
        modifier = Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(16.dp)) {
      Text("Pelanggan", fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
      val query = customerQuery.value
      val customers = allCustomers.value
      // The list is rebuilt when the query or the customer list changes. A blank query shows the
      // last five saved customers in reverse order, so A..G gives G, F, E, D, C. Any other query
      // keeps the first five customers whose name contains it, ignoring case, or whose phone
      // contains it exactly. For example, "08" matches phones with that sequence anywhere.
      val displayedCustomers = remember(query, customers) {
        mutableStateOf(
            if (customerQuery.value.isBlank()) {
              allCustomers.value.takeLast(5).reversed()
            } else {
              allCustomers.value
                .filter {
                  it.name.contains(customerQuery.value, ignoreCase = true) ||
                      it.phone.contains(customerQuery.value)
                }
                .take(5)
            })
      }
      // This re-runs every time the query text changes, including the first composition, and hands
      // the same state holder to filterCustomers.
      LaunchedEffect(customerQuery.value) {
        filterCustomers(customerQuery, allCustomers, displayedCustomers)
      }
      // Tapping the anchor flips the flag. Typing in the field forces it to true, so the menu
      // reopens as soon as the user edits the query.
      ExposedDropdownMenuBox(expanded = customerDropdown.value, onExpandedChange = ({ customerDropdown.value = !customerDropdown.value })) {
        OutlinedTextField(value = customerQuery.value,
            onValueChange = ({ value -> customerQuery.value = value; customerDropdown.value = true }),
            modifier = Modifier.menuAnchor().fillMaxWidth(),
            label = ({ Text("Nama pelanggan") }),
            placeholder = ({ Text("Cari nama atau nomor HP") }),
            leadingIcon = ({ Icon(Icons.Filled.Person, contentDescription = null) }),
            trailingIcon = ({ ExposedDropdownMenuDefaults.TrailingIcon(expanded = customerDropdown.value) }),
            singleLine = true,
            shape = RoundedCornerShape(12.dp))
        // The menu opens only when the flag is set and at least one customer matches. A query with
        // no matches therefore shows no empty menu, even though customerDropdown stays true.
        ExposedDropdownMenu(expanded = customerDropdown.value && displayedCustomers.value.isNotEmpty(),
            onDismissRequest = ({ customerDropdown.value = false })) {
          // Choosing an entry writes the customer's name into the query. That also rekeys the list
          // above, so it narrows to customers whose names contain the chosen name.
          customerDropdownItems(customerMenuData, context, displayedCustomers, customerQuery,
              customerDropdown, allCustomers)
        }
      }
      // The hint appears only above five saved customers, because the blank-query list never shows
      // more than five. With 12 saved, it reads "12 pelanggan tersimpan".
      if (allCustomers.value.size > 5) {
        Text("${allCustomers.value.size} pelanggan tersimpan \u2014 ketik untuk filter", fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
      }
      Row(horizontalArrangement = Arrangement.SpaceBetween,
          verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
          modifier = Modifier.fillMaxWidth()) {
        Text("Keranjang", fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
        // Clearing the cart also closes the sheet, so the checkout is never left open with nothing
        // in it.
        TextButton(onClick = ({
            hapticTick(context, feedback)
            cart.value = emptyMap()
            showCheckout.value = false
          }), contentPadding = PaddingValues(horizontal = 0.dp, vertical = 0.dp)) { Text("Hapus") }
      }
      Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        // The entries are copied to a list before iterating. Each button below builds a new map
        // from cart.value and assigns it, and never mutates the map being drawn.
        cart.value.entries.toList().forEach { (product, qty) ->
          Surface(modifier = Modifier.fillMaxWidth(),
              shape = RoundedCornerShape(12.dp),
              color = MaterialTheme.colorScheme.surface,
              border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.5f))) {
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
                modifier = Modifier.padding(12.dp)) {
              ProductPhoto(product, Modifier.size(48.dp), 20.dp)
              Column(verticalArrangement = Arrangement.spacedBy(2.dp), modifier = Modifier.weight(1f)) {
                Text(product.name, fontSize = 13.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
                // Remaining stock is shown as product.stock minus the quantity in the cart. For
                // example, a stock of 10 with 3 in the cart shows "Stok sisa 7".
                Text("${formatRp(product.price)} \u2022 Stok sisa ${product.stock - qty}", fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                Text("HPP ${formatRp(product.hpp)}", fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.8f))
              }
              Row(horizontalArrangement = Arrangement.spacedBy(8.dp),
                  verticalAlignment = androidx.compose.ui.Alignment.CenterVertically) {
                // The decrement button, drawn with the Close icon: a quantity above 1 drops by
                // one, so 2 becomes 1, and a quantity of 1 removes the product. If that removal
                // leaves the map empty, the sheet closes.
                IconButton(onClick = ({
                      hapticTick(context, feedback)
                      val updated = cart.value.toMutableMap()
                      if (qty > 1) {
                        updated[product] = qty - 1
                      } else {
                        updated.remove(product)
                      }
                      cart.value = updated
                      if (updated.isEmpty()) {
                        showCheckout.value = false
                      }
                    }),
                    modifier =
                        Modifier.size(32.dp)
                            .clip(CircleShape)
                            .background(MaterialTheme.colorScheme.surfaceVariant)
                            .border(1.dp, MaterialTheme.colorScheme.outlineVariant, CircleShape)) {
                  Icon(
                      imageVector = Icons.Filled.Close,
                      contentDescription = null,
                  )
                }
                Text(
                    text = qty.toString(),
                    modifier = Modifier.widthIn(min = 20.dp),
                    textAlign = TextAlign.Center,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                )
                // The increment button, drawn with the Check icon, is enabled only while the
                // quantity is below product.stock. With a stock of 3 it greys out once the
                // quantity reaches 3, so this button cannot push the cart past stock.
                IconButton(
                    onClick = ({
                      hapticTick(context, feedback)
                      val updated = cart.value.toMutableMap()
                      // The "?: 0" fallback means a product that is not in the map would start at
                      // 1.
                      updated[product] = (updated[product] ?: 0) + 1
                      cart.value = updated
                    }),
                    modifier =
                        Modifier.size(32.dp)
                            .clip(CircleShape)
                            .background(MaterialTheme.colorScheme.onSurface),
                    enabled = qty <
                        product.stock) {
                  Icon(
                      imageVector = Icons.Filled.Check,
                      contentDescription = null,
                  )
                }
              }
            }
          }
        }
      }
      HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.4f))
      Row(horizontalArrangement = Arrangement.spacedBy(10.dp),
          verticalAlignment = androidx.compose.ui.Alignment.Top,
          modifier = Modifier.fillMaxWidth()) {
        Column(verticalArrangement = Arrangement.spacedBy(6.dp), modifier = Modifier.weight(1f)) {
          Text("Diskon", fontSize = 12.sp, fontWeight = FontWeight.Medium)
          Row(horizontalArrangement = Arrangement.spacedBy(6.dp),
              verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
              modifier = Modifier.fillMaxWidth()) {
            // The open state of the unit menu lives only in this composition and is not kept in
            // the caller's holders.
            val discountExpanded = remember { mutableStateOf(false) }
            Box(modifier =
                Modifier.clip(RoundedCornerShape(8.dp))
                    .background(MaterialTheme.colorScheme.surfaceVariant)
                    .border(1.dp, MaterialTheme.colorScheme.outlineVariant, RoundedCornerShape(8.dp))
                    .clickable(onClick = ({ discountExpanded.value = !discountExpanded.value }))) {
              Row(horizontalArrangement = Arrangement.spacedBy(4.dp),
                  verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
                  modifier = Modifier.padding(horizontal = 10.dp, vertical = 10.dp)) {
                Text(
                    text = if (discountIsPercent.value) "%" else "Rp",
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                )
                Icon(
                    imageVector =
                        if (discountExpanded.value) {
                          Icons.Filled.ArrowDropUp
                        } else {
                          Icons.Filled.ArrowDropDown
                        },
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                )
              }
              DropdownMenu(expanded = discountExpanded.value, onDismissRequest = ({ discountExpanded.value = false })) {
                DropdownMenuItem(text = ({ Text("Rp") }), onClick = ({
                      discountIsPercent.value = false
                      discountExpanded.value = false
                    }))
                // Switching to percent clamps an existing value above 100 down to "100", so a
                // rupiah amount of "250" becomes 100%. Switching back to Rp leaves the number as
                // it is.
                DropdownMenuItem(text = ({ Text("%") }), onClick = ({
                      discountIsPercent.value = true
                      if ((discountInput.value.filter { it.isDigit() }.toIntOrNull() ?: 0) > 100) {
                        discountInput.value = "100"
                      }
                      discountExpanded.value = false
                    }))
              }
            }
            // Input keeps digits only, so "1a50" becomes "150". In percent mode anything above 100
            // is stored as "100". The empty string is kept, and the placeholder then shows "0%" or
            // "Rp 0".
            OutlinedTextField(value = discountInput.value,
                onValueChange = ({ value ->
                  var newValue = value.filter { it.isDigit() }
                  if (discountIsPercent.value) {
                    if ((newValue.toIntOrNull() ?: 0) > 100) newValue = "100"
                  }
                  discountInput.value = newValue
                }),
                modifier = Modifier.weight(1f),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                singleLine = true,
                shape = RoundedCornerShape(10.dp),
                placeholder = ({
                  Text(
                      text = if (discountIsPercent.value) "0%" else "Rp 0",
                      fontSize = 12.sp,
                  )
                }))
          }
        }
        Column(verticalArrangement = Arrangement.spacedBy(6.dp), modifier = Modifier.weight(1f)) {
          Text("Ongkir", fontSize = 12.sp, fontWeight = FontWeight.Medium)
          // Shipping input is reduced to digits the same way as the discount, but it has no upper
          // limit.
          OutlinedTextField(value = shippingInput.value,
              onValueChange = ({ value -> shippingInput.value = value.filter { it.isDigit() } }),
              modifier = Modifier.fillMaxWidth(),
              placeholder = ({ Text("0") }),
              leadingIcon = ({ Text("Rp") }),
              keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
              singleLine = true,
              shape = RoundedCornerShape(10.dp))
        }
      }
      // The payment menu's open flag is local to this composition, like the discount menu's.
      val paymentDropdown = remember { mutableStateOf(false) }
      // The effect is keyed on showCheckout.value, so payment methods are read from prefs on first
      // composition and again whenever that flag changes.
      LaunchedEffect(showCheckout.value) {
        loadPaymentMethods(prefs, paymentMethods)
      }
      Text("Metode pembayaran", fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
      ExposedDropdownMenuBox(expanded = paymentDropdown.value, onExpandedChange = ({ paymentDropdown.value = !paymentDropdown.value })) {
        // The field is read-only. paymentMethod changes only when an entry in the menu below is
        // picked.
        OutlinedTextField(value = paymentMethod.value,
            onValueChange = ({}),
            modifier = Modifier.menuAnchor().fillMaxWidth(),
            readOnly = true,
            label = ({ Text("Metode") }),
            leadingIcon = ({ Icon(Icons.Filled.Payment, contentDescription = null) }),
            trailingIcon = ({ ExposedDropdownMenuDefaults.TrailingIcon(expanded = paymentDropdown.value) }),
            shape = RoundedCornerShape(12.dp))
        ExposedDropdownMenu(expanded = paymentDropdown.value, onDismissRequest = ({ paymentDropdown.value = false })) {
          paymentMethods.value.forEach { method ->
            DropdownMenuItem(text = ({ Text(method, fontSize = 13.sp) }), onClick = ({
                  paymentMethod.value = method
                  paymentDropdown.value = false
                }), leadingIcon = ({ Icon(Icons.Filled.Payment, contentDescription = null) }))
          }
        }
      }
      Surface(modifier = Modifier.fillMaxWidth(),
          shape = RoundedCornerShape(12.dp),
          color = MaterialTheme.colorScheme.surface,
          border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.5f))) {
        // The summary gets the caller's computed figures plus the discount-mode and payment-method
        // holders, so it reflects the same numbers shown in the bottom bar.
        checkoutSummary(subtotal, totalHpp, discountAmount, shippingCost, discountIsPercent,
            grossProfit, netProfit, totalPayment, paymentMethod)
      }
      Text("Pembayaran", fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
      OutlinedTextField(value = paymentAmountInput.value,
          onValueChange = ({ value -> paymentAmountInput.value = value.filter { it.isDigit() } }),
          modifier = Modifier.fillMaxWidth(),
          label = ({ Text("Uang diterima") }),
          placeholder = ({ Text("0") }),
          leadingIcon = ({ Text("Rp") }),
          singleLine = true,
          shape = RoundedCornerShape(12.dp),
          keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number))
      // Non-digits are dropped and an empty field counts as 0. Change is the amount received minus
      // totalPayment: with a total of 45000, paying 50000 gives 5000, and paying 40000 gives
      // -5000.
      val payNum = paymentAmountInput.value.filter { it.isDigit() }.toIntOrNull() ?: 0
      val change = payNum - totalPayment
      // The change box is hidden until something is typed. A non-negative change shows green with
      // a check, and a shortfall shows "Kurang" plus formatRp of the missing amount, in error
      // colours with a close icon.
      if (payNum > 0) {
        Surface(modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            color = if (change >= 0) Color(0xFFF0FDF4) else MaterialTheme.colorScheme.errorContainer.copy(alpha = 0.5f),
            border = BorderStroke(1.dp, if (change >= 0) Color(0xFFBBF7D0) else MaterialTheme.colorScheme.error.copy(alpha = 0.2f))) {
          Row(horizontalArrangement = Arrangement.SpaceBetween,
              verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
              modifier = Modifier.fillMaxWidth().padding(14.dp)) {
            Column {
              Text("Kembalian", fontSize = 12.sp, color = Color(0xFF15803D))
              Text(
                  text = if (change >= 0) formatRp(change) else "Kurang ${formatRp(-change)}",
                  fontSize = 16.sp,
                  fontWeight = FontWeight.Bold,
                  color = if (change >= 0) Color(0xFF15803D) else MaterialTheme.colorScheme.error,
              )
            }
            Box(contentAlignment = androidx.compose.ui.Alignment.Center, modifier = Modifier.size(36.dp).clip(CircleShape).background(if (change >= 0) Color(0xFF15803D) else MaterialTheme.colorScheme.error)) {
              Icon(
                  imageVector = if (change >= 0) Icons.Filled.Check else Icons.Filled.Close,
                  contentDescription = null,
                  modifier = Modifier.size(18.dp),
                  tint = Color.White,
              )
            }
          }
        }
      }
      Spacer(Modifier.height(8.dp))
    }
    // The bottom bar sits outside the scrolling column, so the total and checkout action are
    // always reachable.
    Surface(modifier = Modifier.fillMaxWidth(),
        shadowElevation = 8.dp,
        color = MaterialTheme.colorScheme.surface) {
      // lastOrder, paidAmount, changeAmount, products and receiptOpen are not used in this body
      // and are only forwarded here. The locally computed change is not forwarded;
      // TotalAndCheckout gets the raw paymentAmountInput holder instead.
      TotalAndCheckout(
          context,
          feedback,
          totalPayment,
          grossProfit,
          netProfit,
          subtotal,
          totalHpp,
          discountAmount,
          shippingCost,
          cart,
          paymentAmountInput,
          customerQuery,
          paymentMethod,
          discountIsPercent,
          lastOrder,
          paidAmount,
          changeAmount,
          products,
          discountInput,
          shippingInput,
          showCheckout,
          receiptOpen)
    }
  }
}

// This excerpt holds the order card content of the home screen: the order's
// heading, its total, and the share and invoice buttons. It uses this member
// declared elsewhere in the file:
//
// private fun handleOrderAction(context: Context, text: String, order: Order)
@Composable
internal fun OrderCard(
    order: Order,
    context: Context,
    haptic: HapticFeedback,
    currentProducts: List<Product>,
    notaText: String,
    notaHtml: String,
    notaDiscount: MutableState<Int>,
    notaShipCost: MutableState<Int>,
) {
    // The card lays out a heading, a total row, a row with two buttons and a full-width invoice
    // button. notaText and notaHtml arrive already built by the caller, and this card does not
    // change them.
    Column(verticalArrangement = Arrangement.spacedBy(10.dp), modifier = Modifier.fillMaxWidth()) {
        // A blank customer name is shown as "Tanpa nama". order.id is printed as it stands.
        Text(
            text = "Pesanan ${order.id} • ${order.customerName.ifBlank { "Tanpa nama" }}",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 12.sp,
        )
        Row(
            modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(8.dp)).background(MaterialTheme.colorScheme.surfaceVariant).padding(10.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            Text("Total", fontSize = 12.sp)
            // The total shown is order.total, formatted by formatRp, not a sum of the item lines.
            Text(formatRp(order.total), fontSize = 13.sp, fontWeight = FontWeight.Bold)
        }

        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top, modifier = Modifier.fillMaxWidth()) {
            // This sends the nota text passed in, not data built from this order.
            OutlinedButton(
                onClick = { NotaHelper.shareNota(context, notaText) },
                modifier = Modifier.weight(1f),
                shape = RoundedCornerShape(10.dp),
            ) {
                Text("Kirim Nota")
            }
            // The nota HTML and the whole order go to handleOrderAction.
            Button(
                onClick = { handleOrderAction(context, notaHtml, order) },
                modifier = Modifier.weight(1f),
                shape = RoundedCornerShape(10.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.colorScheme.onSurface,
                    contentColor = MaterialTheme.colorScheme.surface,
                ),
            ) {
                Text("Blast All 📣")
            }
        }
        // Prices are looked up by exact product name, and the first match wins. The fallback
        // divides only inside the per-item lambda, so an order with no items never divides by
        // zero. Example: a total of 30000 with 3 items gives 10000 for each unmatched item. The
        // discount and shipping values are read on each click, so the latest ones are used.
        OutlinedButton(
            onClick = {
                hapticTick(context, haptic)
                // Items without a matching product fall back to an even share of the total
                val itemsWithPrice = order.items.map { (name, qty) ->
                    Triple(name, qty, currentProducts.find { it.name == name }?.price ?: (order.total / order.items.size))
                }
                val bitmap = InvoiceImageHelper.createInvoiceBitmapWithConfig(
                    context,
                    order.id,
                    order.date,
                    order.customerName,
                    itemsWithPrice,
                    order.total,
                    notaDiscount.value,
                    notaShipCost.value,
                )
                InvoiceImageHelper.shareInvoiceImage(context, bitmap, order.id)
            },
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(10.dp),
        ) {
            Text(
                text = "📸 Kirim Invoice",
                fontSize = 12.sp,
            )
        }
    }
}

/**
 * Emits one menu entry per customer currently in displayedCustomers, in list order. Picking one
 * copies the name into customerQuery and closes the menu. The new query then rekeys the remembered
 * list and the filtering effect in checkoutSheetContent.
 */
@Composable
private fun customerDropdownItems(
    menuData: List<*>,
    context: Context,
    displayedCustomers: MutableState<List<Customer>>,
    customerQuery: MutableState<String>,
    customerDropdown: MutableState<Boolean>,
    allCustomers: MutableState<List<Customer>>,
) {
    // An empty displayed list emits nothing, and the caller already keeps the menu closed in that
    // case.
    displayedCustomers.value.forEach { customer ->
        DropdownMenuItem(
            text = { Text(customer.name, fontSize = 13.sp) },
            onClick = {
                customerQuery.value = customer.name
                customerDropdown.value = false
            },
            leadingIcon = { Icon(Icons.Filled.Person, contentDescription = null) },
        )
    }
}

/**
 * "Blast All": sends the nota to every printer, the system print service with its HTML [text]
 * and a paired Bluetooth thermal printer with the plain nota.
 */
private fun handleOrderAction(context: Context, text: String, order: Order) {
    // From Android 12 the paired printers can be read only with BLUETOOTH_CONNECT, asked of the
    // user at run time; Blast All prints once it is granted.
    if (Build.VERSION.SDK_INT >= 31 &&
        context.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED
    ) {
        // context must be an Activity for this cast; any other Context type fails here. The
        // request uses code 0, and this call returns without starting either print.
        ActivityCompat.requestPermissions(context as Activity, arrayOf(Manifest.permission.BLUETOOTH_CONNECT), 0)
        return
    }
    // The HTML nota goes to the system print service first, as a job named "Nota " followed by the
    // order id.
    NotaHelper.printNota(context, text, "Nota ${order.id}")
    // Unlike the invoice button, which looks prices up by product name, this path takes name,
    // quantity and price straight from order.itemsDetail.
    val items = order.itemsDetail.map { Triple(it.name, it.qty, it.price) }
    // A plain-text nota is rebuilt from the order's own fields and handed to the thermal printer
    // chooser, after the system print has been started.
    ThermalPrintHelper.printWithChooser(
        context,
        NotaHelper.buildNotaTextWithConfig(context, order.id, order.date, order.customerName, items, order.total),
    )
}
