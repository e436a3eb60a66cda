/*
 * Runs the till screen and the storage it depends on. The screen builds a catalogue from the
 * built-in products merged with the stored ones and filters it by search text and category chip.
 * It then fills a cart kept as a Product-to-quantity map and, in a full-screen checkout, derives
 * the subtotal, discount, shipping, grand total, change and profit on each recomposition. CHECKOUT
 * writes the order and the reduced stock into the "FlutterSharedPreferences" file as JSON strings
 * under "flutter." keys, then shows a nota combining the customer's orders for the day. The screen
 * reloads the stored products and categories every time it resumes. The rest of the file holds
 * load/save helpers for products, categories, deleted SKUs, orders and customers, plus shared UI
 * pieces such as the title, chips, search field and product card.
 */
package com.callator.callator_keyboard.ui.screens

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material.icons.outlined.Check
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.KeyboardArrowDown
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material.icons.outlined.SearchOff
import androidx.compose.material.icons.outlined.ShoppingBag
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.callator.callator_keyboard.ui.hapticTick
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material.icons.outlined.Apps
import androidx.compose.material.icons.outlined.Category
import androidx.compose.material.icons.outlined.Checkroom
import androidx.compose.material.icons.outlined.LocalCafe
import androidx.compose.material.icons.outlined.Restaurant
import androidx.compose.material.icons.outlined.Watch
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.TextUnit
import coil.compose.AsyncImage
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.json.JSONArray
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.lifecycle.LifecycleOwner
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.LocalTextStyle
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.foundation.layout.imePadding
import androidx.compose.material3.ButtonDefaults

/**
 * Keeps all of the till's state in remembered MutableState values. It derives every money figure
 * from the cart and the three digit-only text fields on each recomposition, so no total is stored.
 * The only writes to storage happen in the CHECKOUT click. onNavigate receives a route name; the
 * empty-grid button passes "produk".
 */
@Composable
fun HomeScreen(onNavigate: (String) -> Unit = {}) {

    val context = LocalContext.current
    val haptic = LocalHapticFeedback.current

    // This is the same preferences file that storePrefs opens below, where every key carries the
    // "flutter." prefix. It is remembered, so the lookup runs once for as long as the screen stays
    // composed.
    val prefs: SharedPreferences = remember {
        context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
    }

    // ── Products & search ───────────────────────────────────────────────────
    val userProductsList = remember { mutableStateOf(loadUserProducts(context)) }
    // Deleted SKUs remove products from the catalogue, whether built-in or added by the user;
    // getEffectiveProducts applies them.
    val deletedSkusSet = remember { mutableStateOf(loadDeletedSkus(context)) }
    val userProducts by userProductsList
    val deletedSkus by deletedSkusSet
    // Keyed on both lists, so the catalogue is rebuilt only when a resume, the first launch effect
    // or a checkout assigns a new list. The result feeds the grid filter below and also the nota's
    // price lookup by name.
    val defaultProducts = remember(userProducts, deletedSkus) {
        getEffectiveProducts(context, userProducts, deletedSkus)
    }

    val searchQuery = remember { mutableStateOf("") }
    // "Semua" is the all-categories value. It is always first in categoriesState, and while it is
    // selected the grid filter skips the category test.
    val selectedCategory = remember { mutableStateOf("Semua") }
    // The chip list is "Semua" followed by what unarchivedCategories returns for the stored
    // archived set. Products are never filtered by this list, only by the chip that is selected.
    val categoriesState = remember {
        mutableStateOf(
            listOf("Semua") + unarchivedCategories(context, loadArchivedCategories(context))
        )
    }
    val categories by categoriesState

    val lifecycleOwner = LocalLifecycleOwner.current

    // Reload products and categories whenever the screen resumes
    DisposableEffect(lifecycleOwner) {
        // Adding an observer to a lifecycle that is already resumed replays ON_CREATE, ON_START
        // and ON_RESUME to it. So this reload also runs right after the effect starts, as well as
        // on every later return to the screen.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                userProductsList.value = loadUserProducts(context)
                deletedSkusSet.value = loadDeletedSkus(context)
                categoriesState.value = listOf("Semua") + unarchivedCategories(context, loadArchivedCategories(context))
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // Removing the observer on dispose, and adding a new one when lifecycleOwner (the effect
        // key) changes, keeps one observer attached per owner.
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    // ── Cart & Checkout state ──────────────────────────────────────────────
    val cart = remember { mutableStateOf<Map<Product, Int>>(emptyMap()) }
    // Entries exist only with a quantity of 1 or more, because removeFromCart drops a product
    // rather than storing 0. Every update assigns a new map so Compose sees the change.
    val currentCart by cart
    val showCheckoutPage = remember { mutableStateOf(false) }
    // While true, the full-screen overlay shows and the floating cart button hides.
    val isCheckoutOpen by showCheckoutPage
    val showDialog = remember { mutableStateOf(false) }
    // The nota dialog needs this flag and a non-null lastOrder at the same time.
    val showDialogState by showDialog
    // Blank means no customer has been chosen; CHECKOUT records that case as "Pelanggan".
    val customerName = remember { mutableStateOf("") }
    val cashText = remember { mutableStateOf("") }
    val cashState by cashText
    val showCustomerPicker = remember { mutableStateOf(false) }
    val discountText = remember { mutableStateOf("") }
    val discountState by discountText
    // true: discount is a percentage of the subtotal, false: a fixed amount
    val discountIsPercent = remember { mutableStateOf(false) }
    val shipCostText = remember { mutableStateOf("") }

    // Payment methods from SharedPreferences
    val paymentMethod = remember { mutableStateOf("Tunai") }
    // Read once from a JSON array of strings. A missing key or a value that fails to parse falls
    // back to the four built-in methods. A stored empty array gives an empty list, and opening
    // checkout then falls back to "Tunai".
    val paymentMethods = remember {
        mutableStateOf<List<String>>(
            try {
                val raw = prefs.getString("flutter.payment_methods", null)
                if (raw != null) {
                    val arr = JSONArray(raw)
                    (0 until arr.length()).map { arr.getString(it) }
                } else listOf("Tunai", "Transfer", "COD", "QRIS")
            } catch (e: Exception) {
                listOf("Tunai", "Transfer", "COD", "QRIS")
            }
        )
    }
    val paymentMethodsState by paymentMethods

    // Nota state
    val lastOrder = remember { mutableStateOf<Order?>(null) }
    // These three survive the reset that follows a checkout, so the nota still shows the discount
    // and shipping that applied when the button was pressed.
    val notaDiscount = remember { mutableStateOf(0) }
    val notaShipCost = remember { mutableStateOf(0) }

    // Load user products when the screen first appears
    LaunchedEffect(Unit) {
        userProductsList.value = loadUserProducts(context)
        deletedSkusSet.value = loadDeletedSkus(context)
    }

    // ── Filter produk ─────────────────────────────────────────────────────
    val displayedProducts = remember(searchQuery.value, selectedCategory.value, defaultProducts) {
        var filtered = defaultProducts
        if (searchQuery.value.isNotBlank()) {
            filtered = filtered.filter { it.name.contains(searchQuery.value, ignoreCase = true) }
        }
        if (selectedCategory.value != "Semua") {
            filtered = filtered.filter { it.category == selectedCategory.value }
        }
        filtered
    }

    // Total units, not distinct products: 2 Donat Gula plus 1 Kaos gives 3.
    val cartQty = currentCart.values.sum()
    // Uses each product's price, e.g. 2 × 5000 + 1 × 89000 = 99000.
    val subtotal = currentCart.entries.sumOf { (p, qty) -> p.price * qty }
    // Non-digits are stripped, and a number too large for Int yields null. Both an empty field and
    // an overflowing one therefore count as 0.
    val discountValue = discountState.filter { it.isDigit() }.toIntOrNull() ?: 0
    // Percent mode uses integer division, so it truncates: subtotal 12345 at "10" gives 123450 /
    // 100 = 1234. Neither mode caps the value, so "150" percent takes off one and a half times the
    // subtotal.
    val discountAmount = if (discountIsPercent.value) {
        subtotal * discountValue / 100
    } else {
        discountValue
    }
    val shipCost = shipCostText.value.filter { it.isDigit() }.toIntOrNull() ?: 0
    // The floor keeps the bill from going negative: subtotal 10000, fixed discount 15000 and
    // shipping 2000 give -3000, shown as 0.
    val grandTotal = (subtotal - discountAmount + shipCost).coerceAtLeast(0)
    // Cost of goods at each product's hpp. estimatedProfit subtracts it from grandTotal, so a
    // discount lowers it, shipping raises it, and it can go below zero. Example: total 99000
    // against 2 × 2500 + 55000 = 60000 gives 39000.
    val totalHpp = currentCart.entries.sumOf { (p, qty) -> p.hpp * qty }
    val estimatedProfit = grandTotal - totalHpp

    // ── Date for header ───────────────────────────────────────────────────
    val todayDate = remember {
        // Formatted once with the Indonesian locale to give the weekday name and day/month text;
        // the header then capitalises its first letter.
        SimpleDateFormat("EEEE, dd MMM", Locale("in", "ID")).format(Date())
    }

    val customersState = remember { mutableStateOf(loadCustomers(context)) }
    val allCustomers by customersState
    // Runs on every change of isCheckoutOpen and reloads only when it becomes true, so the picker
    // lists customers saved since the last opening.
    LaunchedEffect(isCheckoutOpen) {
        if (isCheckoutOpen) {
            customersState.value = loadCustomers(context)
        }
    }

    // Collapses repeated names, so two stored customers with the same name appear once in the
    // picker.
    val customerSuggestions = remember(allCustomers) {
        allCustomers.map { it.name }.distinct()
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {

            // ── Header ────────────────────────────────────────────────────────────
            ScreenTitle(todayDate.replaceFirstChar { it.uppercase() }, "Callator Kasir") {
                // This header button opens checkout only when the cart has items. Each opening
                // clears cash, customer, discount and shipping, resets the discount to a fixed
                // amount, and selects the first configured payment method.
                Surface(
                    modifier = Modifier.clickable {
                        hapticTick(context, haptic)
                        if (cartQty > 0) {
                            cashText.value = ""
                            customerName.value = ""
                            discountText.value = ""
                            discountIsPercent.value = false
                            shipCostText.value = ""
                            paymentMethod.value = paymentMethods.value.firstOrNull() ?: "Tunai"
                            showCheckoutPage.value = true
                        }
                    },
                    shape = RoundedCornerShape(10.dp),
                    color = MaterialTheme.colorScheme.surface,
                    border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.6f)),
                ) {
                    Row(
                        modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Icon(
                            Icons.Outlined.ShoppingBag,
                            contentDescription = null,
                            modifier = Modifier.size(16.dp),
                            tint = MaterialTheme.colorScheme.onSurface,
                        )
                        Text(
                            text = cartQty.toString(),
                            fontSize = 12.sp,
                            fontWeight = FontWeight.SemiBold,
                        )
                    }
                }
            }

            // ── Search ────────────────────────────────────────────────────────────
            SearchField(
                searchQuery,
                placeholder = { Text("Cari produk", fontSize = 13.sp) },
                leadingIcon = { Icon(Icons.Outlined.Search, null, modifier = Modifier.size(18.dp)) },
                clearIcon = { Icon(Icons.Outlined.Close, null, modifier = Modifier.size(16.dp)) },
            )

            // ── Category chips ────────────────────────────────────────────────────
            Row(
                modifier = Modifier
                    .horizontalScroll(rememberScrollState())
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Chips follow the order of categoriesState. The selected chip drops its leading
                // icon; the others show the icon from getCategoryIcon.
                categories.forEach { cat ->
                    val isSelected = selectedCategory.value == cat
                    PillChip(
                        cat,
                        selected = isSelected,
                        onClick = {
                            hapticTick(context, haptic)
                            selectedCategory.value = cat
                        },
                        leadingIcon = if (isSelected) null else {
                            {
                                Icon(
                                    getCategoryIcon(cat),
                                    contentDescription = null,
                                    modifier = Modifier.size(14.dp),
                                )
                            }
                        },
                    )
                }
            }

            // ── Product Grid ──────────────────────────────────────────────────────
            if (displayedProducts.isEmpty()) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    contentAlignment = Alignment.Center,
                ) {
                    Column(
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.spacedBy(10.dp),
                    ) {
                        Box(
                            modifier = Modifier
                                .size(56.dp)
                                .clip(CircleShape)
                                .background(MaterialTheme.colorScheme.surfaceVariant),
                            contentAlignment = Alignment.Center,
                        ) {
                            Icon(
                                Icons.Outlined.SearchOff,
                                null,
                                modifier = Modifier.size(24.dp),
                                tint = MaterialTheme.colorScheme.onSurfaceVariant,
                            )
                        }
                        Text(
                            "Tidak ada produk",
                            fontSize = 13.sp,
                            fontWeight = FontWeight.SemiBold,
                        )
                        Text(
                            "Coba kata kunci lain",
                            fontSize = 12.sp,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                        OutlinedButton(
                            onClick = { onNavigate("produk") },
                            shape = RoundedCornerShape(99.dp),
                            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
                        ) { Text("Tambah produk") }
                    }
                }
            } else {
                // The 90 dp bottom padding lets the last row scroll clear of the floating cart
                // button, which overlays the grid inside the same Box.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(2),
                    contentPadding = PaddingValues(bottom = 90.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    modifier = Modifier.weight(1f),
                ) {
                    // Lazy grid keys must be unique, so the catalogue must not hold two products
                    // with the same SKU.
                    items(displayedProducts, key = { it.sku }) { product ->
                        val qty = currentCart[product] ?: 0
                        ProductCard(
                            product = product,
                            quantity = qty,
                            onAdd = {
                                hapticTick(context, haptic)
                                cart.value = addToCart(product, currentCart)
                            },
                            onRemove = {
                                hapticTick(context, haptic)
                                cart.value = removeFromCart(product, currentCart)
                            },
                        )
                    }
                }
            }
        }

        // ── Floating cart button ──────────────────────────────────────────────
        AnimatedVisibility(
            visible = cartQty > 0 && !isCheckoutOpen,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(horizontal = 16.dp, vertical = 14.dp)
                .navigationBarsPadding(),
            enter = slideInVertically { it } + fadeIn(),
            exit = slideOutVertically { it } + fadeOut(),
        ) {
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(54.dp)
                    .clickable {
                        // This repeats the header button's reset. There is no cartQty check here
                        // because the button is only visible while cartQty > 0.
                        hapticTick(context, haptic)
                        cashText.value = ""
                        customerName.value = ""
                        discountText.value = ""
                        discountIsPercent.value = false
                        shipCostText.value = ""
                        paymentMethod.value = paymentMethods.value.firstOrNull() ?: "Tunai"
                        showCheckoutPage.value = true
                    },
                shape = RoundedCornerShape(12.dp),
                color = MaterialTheme.colorScheme.onSurface,
                shadowElevation = 8.dp,
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = 16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween,
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Box(
                            modifier = Modifier
                                .clip(RoundedCornerShape(10.dp))
                                .background(Color.White.copy(alpha = 0.2f))
                                .padding(horizontal = 8.dp, vertical = 6.dp),
                            contentAlignment = Alignment.Center,
                        ) {
                            Text(
                                text = cartQty.toString(),
                                fontSize = 12.sp,
                                color = Color.White,
                                fontWeight = FontWeight.Medium,
                            )
                        }
                    }
                    // "%,d" groups digits with the default locale's separator.
                    Text(
                        text = "Rp ${"%,d".format(grandTotal)}",
                        fontSize = 14.sp,
                        color = Color.White,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
        }

        // ── Full-screen Checkout overlay ───────────────────────────────────────
        AnimatedVisibility(
            visible = isCheckoutOpen,
            modifier = Modifier.fillMaxSize(),
            enter = slideInHorizontally { it } + fadeIn(),
            exit = slideOutHorizontally { it } + fadeOut(),
        ) {
            Surface(
                modifier = Modifier.fillMaxSize(),
                color = MaterialTheme.colorScheme.background,
            ) {
                // Remembered inside the overlay's content, so it resets to false once the overlay
                // leaves composition after its exit animation.
                val showPaymentPicker = remember { mutableStateOf(false) }
                Column(modifier = Modifier.fillMaxSize()) {
                    // Top bar: back button
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(12.dp, 10.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.SpaceBetween,
                    ) {
                        IconButton(
                            onClick = {
                                hapticTick(context, haptic)
                                showCheckoutPage.value = false
                            },
                        ) {
                            Icon(
                                Icons.AutoMirrored.Outlined.ArrowBack,
                                contentDescription = "Kembali",
                                modifier = Modifier.size(14.dp),
                                tint = MaterialTheme.colorScheme.onBackground,
                            )
                        }
                    }

                    // Main content scrollable
                    LazyColumn(
                        modifier = Modifier.weight(1f),
                        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
                        verticalArrangement = Arrangement.spacedBy(10.dp),
                    ) {

                        // PELANGGAN picker
                        item {
                            // Reading customerName through a delegate inside this item makes the
                            // item recompose when a name is picked in the dialog.
                            val custNm by customerName
                            PosCard(
                                title = "PELANGGAN",
                                badge = null,
                                actionLabel = if (custNm.isBlank()) "Pilih" else "Ganti",
                                onActionClick = {
                                    showCustomerPicker.value = true
                                },
                            ) {
                                Text(
                                    text = if (custNm.isBlank()) "Belum dipilih" else custNm,
                                    fontSize = 13.sp,
                                    fontWeight = FontWeight.SemiBold,
                                )
                            }
                        }

                        // PESANAN card
                        item {
                            // PESANAN passes no action, so PosCard shows the unit count as its
                            // badge.
                            PosCard(title = "PESANAN", badge = "${cartQty} barang") {
                                // Rows follow the map's insertion order. Map.plus replaces an
                                // existing key's value without moving it, so changing a quantity
                                // keeps the row where it is.
                                currentCart.forEach { (product, qty) ->
                                    CheckoutCartRow(
                                        product = product,
                                        quantity = qty,
                                        total = product.price * qty,
                                        onAdd = { cart.value = addToCart(product, currentCart) },
                                        // Removing the last item closes the checkout, which only opens with one.
                                        onRemove = {
                                            cart.value = removeFromCart(product, currentCart)
                                            if (cart.value.isEmpty()) showCheckoutPage.value = false
                                        },
                                    )
                                }
                            }
                        }

                        // PEMBAYARAN card: subtotal, total, metode, potongan, biaya kirim, uang dibayar
                        item {
                            PosCard(title = "PEMBAYARAN", badge = null) {
                                // Subtotal sits above the large grand total. The discount line
                                // further down appears only when discountAmount is positive.
                                SummaryRow("Subtotal", "Rp ${"%,d".format(subtotal)}")
                                Text(
                                    text = "Rp ${"%,d".format(grandTotal)}",
                                    fontSize = 18.sp,
                                    fontWeight = FontWeight.Bold,
                                    modifier = Modifier.padding(vertical = 4.dp),
                                )
                                // Metode Pembayaran
                                Row(
                                    verticalAlignment = Alignment.CenterVertically,
                                    horizontalArrangement = Arrangement.SpaceBetween,
                                    modifier = Modifier.fillMaxWidth(),
                                ) {
                                    Text("Metode", fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                                    TextButton(
                                        onClick = { showPaymentPicker.value = true },
                                        contentPadding = PaddingValues(horizontal = 4.dp, vertical = 0.dp),
                                    ) {
                                        Text(text = paymentMethod.value, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                                        Spacer(Modifier.width(4.dp))
                                        Icon(Icons.Outlined.KeyboardArrowDown, contentDescription = null, modifier = Modifier.size(14.dp))
                                    }
                                }

                                // Potongan: fixed amount (Rp) or percentage (%)
                                Spacer(Modifier.height(4.dp))
                                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween, modifier = Modifier.fillMaxWidth()) {
                                    Text("Potongan", fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                                    Row(verticalAlignment = Alignment.CenterVertically) {
                                        // Toggling keeps the typed number and changes its meaning:
                                        // "10" is Rp 10 in one mode and 10 % in the other.
                                        TextButton(onClick = { discountIsPercent.value = !discountIsPercent.value }) {
                                            Text(if (discountIsPercent.value) "%" else "Rp", fontSize = 12.sp)
                                        }
                                        OutlinedTextField(
                                            value = discountText.value,
                                            onValueChange = { discountText.value = it.filter { c -> c.isDigit() } },
                                            modifier = Modifier.height(46.dp).width(140.dp),
                                            shape = RoundedCornerShape(10.dp),
                                            singleLine = true,
                                        )
                                    }
                                }
                                if (discountAmount > 0) {
                                    SummaryRow("Diskon", "- Rp ${"%,d".format(discountAmount)}")
                                }
                                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween, modifier = Modifier.fillMaxWidth()) {
                                    Text("Biaya kirim", fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                                    OutlinedTextField(
                                        value = shipCostText.value,
                                        onValueChange = { shipCostText.value = it.filter { c -> c.isDigit() } },
                                        modifier = Modifier.height(46.dp).width(140.dp),
                                        shape = RoundedCornerShape(10.dp),
                                        singleLine = true,
                                    )
                                }
                                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween, modifier = Modifier.fillMaxWidth()) {
                                    Text("Dibayar", fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                                    OutlinedTextField(
                                        value = cashText.value,
                                        onValueChange = { cashText.value = it.filter { c -> c.isDigit() } },
                                        modifier = Modifier.height(46.dp).width(140.dp),
                                        shape = RoundedCornerShape(10.dp),
                                        singleLine = true,
                                    )
                                }
                                // Parsed the same way as the discount, so an empty or overflowing
                                // field counts as 0.
                                val payment = cashState.filter { it.isDigit() }.toIntOrNull() ?: 0
                                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween, modifier = Modifier.fillMaxWidth()) {
                                    // An exact payment shows "Sisa" Rp 0. With grandTotal 99000,
                                    // paying 100000 shows Kembalian Rp 1,000 and paying 50000
                                    // shows Sisa Rp 49,000.
                                    Text(if (payment > grandTotal) "Kembalian" else "Sisa", fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                                    Text(if (payment > grandTotal) "Rp ${"%,d".format(payment - grandTotal)}" else "Rp ${"%,d".format(grandTotal - payment)}", fontSize = 14.sp, fontWeight = FontWeight.Bold)
                                }
                                SummaryRow("Estimasi laba", "Rp ${"%,d".format(estimatedProfit)}")
                            }
                        }
                    }

                    // Bottom bar: total & CHECKOUT
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(MaterialTheme.colorScheme.background)
                            .navigationBarsPadding()
                            .padding(horizontal = 16.dp, vertical = 12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        Column(modifier = Modifier.weight(1f)) {
                            Text("Rp ${"%,d".format(grandTotal)}", fontSize = 16.sp, fontWeight = FontWeight.Bold)
                            Text("$cartQty item", fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                        }

                        // The order of steps matters. recordOrder must run before the product
                        // reload so the grid shows the reduced stock, and before
                        // combinedSaleForCustomer so the new order is included. The nota values
                        // are copied before the inputs are cleared, and the overlay closes before
                        // the nota opens.
                        Button(
                            onClick = {
                                hapticTick(context, haptic)
                                val custName = customerName.value.ifBlank { "Pelanggan" }
                                recordOrder(context, custName, currentCart, paymentMethod.value)
                                userProductsList.value = loadUserProducts(context)
                                lastOrder.value = combinedSaleForCustomer(context, custName, nowIso())
                                notaDiscount.value = discountAmount
                                notaShipCost.value = shipCost
                                cart.value = emptyMap()
                                customerName.value = ""
                                cashText.value = ""
                                discountText.value = ""
                                shipCostText.value = ""
                                discountIsPercent.value = false
                                showCheckoutPage.value = false
                                showDialog.value = true
                            },
                            modifier = Modifier.weight(1f),
                        ) {
                            Text("CHECKOUT")
                        }
                    }
                }

                // Customer picker dialog
                if (showCustomerPicker.value) {
                    // Captured once per recomposition of the dialog to mark the currently chosen
                    // name.
                    val current = customerName.value
                    AlertDialog(
                        onDismissRequest = { showCustomerPicker.value = false },
                        confirmButton = { TextButton(onClick = { showCustomerPicker.value = false }) { Text("Tutup") } },
                        text = {
                            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                                // The list comes from customerSuggestions, reloaded each time
                                // checkout opens.
                                if (customerSuggestions.isEmpty()) {
                                    Text("Belum ada pelanggan", color = MaterialTheme.colorScheme.onSurfaceVariant)
                                } else {
                                    customerSuggestions.forEach { name ->
                                        Row(
                                            modifier = Modifier
                                                .fillMaxWidth()
                                                .clickable {
                                                    // Picking a name sets the checkout customer and
                                                    // closes the picker in the same click.
                                                    customerName.value = name
                                                    showCustomerPicker.value = false
                                                }
                                                .padding(vertical = 6.dp),
                                            horizontalArrangement = Arrangement.SpaceBetween,
                                            verticalAlignment = Alignment.CenterVertically,
                                        ) {
                                            Text(name, fontWeight = if (name == current) FontWeight.SemiBold else FontWeight.Normal)
                                            if (name == current) Icon(Icons.Outlined.Check, null, modifier = Modifier.size(14.dp))
                                        }
                                    }
                                }
                            }
                        }
                    )
                }

                // Payment method picker dialog
                if (showPaymentPicker.value) {
                    // Marks the method currently chosen; a pick replaces it and closes the dialog.
                    val current = paymentMethod.value
                    AlertDialog(
                        onDismissRequest = { showPaymentPicker.value = false },
                        confirmButton = { TextButton(onClick = { showPaymentPicker.value = false }) { Text("Tutup") } },
                        text = {
                            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                                // The stored list is shown in its saved order.
                                paymentMethodsState.forEach { method ->
                                    Row(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .clickable {
                                                paymentMethod.value = method
                                                showPaymentPicker.value = false
                                            }
                                            .padding(vertical = 6.dp),
                                        horizontalArrangement = Arrangement.SpaceBetween,
                                        verticalAlignment = Alignment.CenterVertically,
                                    ) {
                                        Text(method, fontWeight = if (method == current) FontWeight.SemiBold else FontWeight.Normal)
                                        if (method == current) Icon(Icons.Outlined.Check, null, modifier = Modifier.size(14.dp))
                                    }
                                }
                            }
                        }
                    )
                }
            }
        }

        val currentLastOrder by lastOrder
        // The dialog needs both the flag and an order; combinedSaleForCustomer can leave lastOrder
        // null.
        if (showDialogState && currentLastOrder != null) {
            // The null check above holds for this composition, so the delegate's value is
            // unwrapped once here.
            val order = currentLastOrder!!
            // Item price comes from the product list; unknown products share the total evenly
            val notaText = NotaHelper.buildNotaTextWithConfig(
                context,
                order.id,
                order.date,
                order.customerName,
                order.items.map { (name, qty) ->
                    Triple(name, qty, defaultProducts.firstOrNull { it.name == name }?.price ?: (order.total / order.items.size))
                },
                order.total,
                notaDiscount.value,
                notaShipCost.value,
            )
            val notaHtml = NotaHelper.buildNotaHtmlWithConfig(
                context,
                order.id,
                order.date,
                order.customerName,
                order.items.map { (name, qty) ->
                    Triple(name, qty, defaultProducts.firstOrNull { it.name == name }?.price ?: (order.total / order.items.size))
                },
                order.total,
                notaDiscount.value,
                notaShipCost.value,
            )
            // Dismissing clears only showDialog. lastOrder keeps its value until the next checkout
            // replaces it.
            AlertDialog(
                onDismissRequest = { showDialog.value = false },
                confirmButton = {
                    TextButton(
                        onClick = { showDialog.value = false },
                        modifier = Modifier.fillMaxWidth(),
                    ) { Text("Tutup") }
                },
                title = { Text("Nota") },
                text = {
                    Column(
                        modifier = Modifier.verticalScroll(rememberScrollState()),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        Text(notaText)
                        // The nota text and HTML built above are passed along with the discount
                        // and shipping states, so the card works from the same figures shown above
                        // it.
                        OrderCard(order, context, haptic, defaultProducts, notaText, notaHtml, notaDiscount, notaShipCost)
                    }
                },
                shape = RoundedCornerShape(16.dp),
                containerColor = MaterialTheme.colorScheme.surface,
            )
        }
    }
}

// ── Cart helpers ──────────────────────────────────────────────────────────

/**
 * Add product to cart — returns new map (immutable style for compose state).
 */
private fun addToCart(
    product: Product,
    current: Map<Product, Int>,
): Map<Product, Int> {
    // Adds one unit, starting from 0 for a product not yet in the cart. Map.plus returns a new map
    // with the key updated in place.
    val qty = current[product] ?: 0
    return current + (product to (qty + 1))
}

private fun removeFromCart(
    product: Product,
    current: Map<Product, Int>,
): Map<Product, Int> {
    // A quantity of 2 becomes 1, while 1 removes the entry. A product missing from the cart reads
    // as 0, and subtracting it leaves the map's contents unchanged.
    val qty = current[product] ?: 0
    return if (qty <= 1) current - product
    else current + (product to (qty - 1))
}

@Composable
private fun PosCard(
    title: String,
    badge: String?,
    actionLabel: String? = null,
    onActionClick: (() -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    // Bordered card shared by the three checkout sections, with a caption row above the caller's
    // content.
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(10.dp),
        color = MaterialTheme.colorScheme.surface,
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.7f)),
    ) {
        Column(
            modifier = Modifier.padding(10.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = title,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.SemiBold,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                // An action needs both a label and a handler, and when present it takes the place
                // of the badge.
                if (actionLabel != null && onActionClick != null) {
                    TextButton(onClick = onActionClick) {
                        Text(actionLabel)
                    }
                } else if (badge != null) {
                    Text(
                        text = badge,
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Medium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
            content()
        }
    }
}

@Composable
private fun CheckoutCartRow(
    product: Product,
    quantity: Int,
    total: Int,
    onAdd: () -> Unit,
    onRemove: () -> Unit,
) {
    // Each row draws its own rounded border; the caller computes total as price × quantity.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .border(1.dp, MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.6f), RoundedCornerShape(10.dp))
            .padding(10.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(2.dp),
        ) {
            Text(product.name, fontSize = 13.sp, fontWeight = FontWeight.Medium, maxLines = 1)
        }
        // The stepper's add button disables itself once the quantity reaches product.stock.
        QuantityStepper(product, quantity, onAdd, onRemove)
        Text("Rp ${"%,d".format(total)}", fontSize = 14.sp, fontWeight = FontWeight.Bold)
    }
}

@Composable
internal fun SummaryRow(label: String, value: String) {
    // A label on the left and a value on the right, both at 12 sp; used for subtotal, discount and
    // profit lines.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        Text(label, fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
        Text(value, fontSize = 12.sp, fontWeight = FontWeight.Medium)
    }
}

/**
 * One-line accessors that let observeResume and completeTransaction read and write state through
 * named calls instead of touching .value directly.
 */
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
    // Performs the same reload as the DisposableEffect inside HomeScreen, but writes through the
    // set helpers.
    val observer = LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_RESUME) {
            val latestUserProducts = loadUserProducts(context)
            setProducts(products, latestUserProducts)
            setDeletedSkus(deletedSkus, loadDeletedSkus(context))
            setCategories(
                categories,
                listOf("Semua") + unarchivedCategories(context, loadArchivedCategories(context))
            )
        }
    }
    owner.lifecycle.addObserver(observer)
    // Returning the scope's onDispose result lets a DisposableEffect block end with a call to this
    // function.
    return scope.onDispose { owner.lifecycle.removeObserver(observer) }
}

/**
 * Public accessor; TotalAndCheckout and the state-based addToCart read the cart through it.
 */
fun readCart(cart: MutableState<Map<Product, Int>>) = cart.value

private fun readCheckoutOpen(state: MutableState<Boolean>) = state.value

private fun setCheckoutOpen(state: MutableState<Boolean>, value: Boolean) { state.value = value }

private fun setProducts(state: MutableState<List<Product>>, value: List<Product>) { state.value = value }

private fun setDeletedSkus(state: MutableState<Set<String>>, value: Set<String>) { state.value = value }

private fun setCategories(state: MutableState<List<String>>, value: List<String>) { state.value = value }

private fun setCart(state: MutableState<Map<Product, Int>>, value: Map<Product, Int>) { state.value = value }

private fun setLastOrder(state: MutableState<Order>, value: Order) { state.value = value }

private fun setVoucherCode(state: MutableState<String>, value: String) { state.value = value }

private fun setDiscountText(state: MutableState<String>, value: String) { state.value = value }

private fun setCashInput(state: MutableState<String>, value: String) { state.value = value }

private fun setNote(state: MutableState<String>, value: String) { state.value = value }

private fun setSearchText(state: MutableState<String>, value: String) { state.value = value }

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
    // Unlike the private addToCart, this overload takes a signed step and writes to the state
    // itself.
    val currentQty = readCart(cart)[product] ?: 0
    val nextQty = currentQty + qty
    // The result must stay within stock. With stock 5 and 5 already in the cart, adding 1 gives 6
    // and the call returns without change.
    if (nextQty > product.stock) return
    // A step that brings the quantity to 0 or below removes the product, e.g. 1 with qty -1 gives
    // 0.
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
    // A blank or overflowing cash field reads as 0.
    val paid = readCashInput(cashInput).filter { it.isDigit() }.toIntOrNull() ?: 0
    // Change is only computed when something was entered, and can be negative. Total 99000 with
    // 100000 paid gives 1000; with 50000 paid it gives -49000.
    val change = if (paid > 0) paid - total else 0
    // The order is saved first, so its id can label the stock log entries that follow.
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
    val updatedProducts = sellFromStock(context, readCart(cart), readProducts(products), order.id)
    saveUserProducts(context, updatedProducts)
    setProducts(products, updatedProducts)
    // The inputs are cleared, then the checkout closes and the receipt opens in that order.
    setCart(cart, emptyMap())
    setVoucherCode(voucherCode, "")
    setCashOnly(cashOnly, false)
    setDiscountText(discountText, "")
    setCashInput(cashInput, "")
    setNote(note, "")
    setCheckoutOpen(checkoutOpen, false)
    setReceiptOpen(receiptOpen, true)
}

/**
 * Fires the haptic tick before the search text changes, so feedback comes with the tap.
 */
private fun hapticTickAndSetSearch(context: Context, haptic: HapticFeedback, value: String, state: MutableState<String>) {
    hapticTick(context, haptic)
    setSearchText(state, value)
}

@Composable
private fun StyledLabel(text: String, active: Boolean) {
    // The active label is drawn semi-bold, the rest normal, at the same size so the layout does
    // not shift.
    Text(
        text = text,
        fontSize = 12.sp,
        fontWeight = if (active) FontWeight.SemiBold else FontWeight.Normal
    )
}

// Summary block of the home screen: item count with total price, the profit
// line, and the payment action.
@Composable
private fun SummaryContent(count: Int, total: Int, profit: Int) {
    Row(
        modifier = Modifier.fillMaxSize().padding(horizontal = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(Icons.Outlined.ShoppingBag, null, tint = MaterialTheme.colorScheme.surface, modifier = Modifier.size(18.dp))
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                // formatRp delegates to NotaHelper, so amounts look the same as on the nota.
                Text("$count item • ${formatRp(total)}", color = MaterialTheme.colorScheme.surface, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                Text("Laba ${formatRp(profit)}", color = MaterialTheme.colorScheme.surface.copy(alpha = 0.7f), fontSize = 11.sp)
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
            Text("Bayar", color = MaterialTheme.colorScheme.surface, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
            Icon(Icons.Filled.ChevronRight, null, tint = MaterialTheme.colorScheme.surface, modifier = Modifier.size(16.dp))
        }
    }
}

// ── Customer field with auto-suggestion dropdown ────────
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun CustomerField(
    context: Context,
    selectedName: String,
    customers: List<Customer>,
    customerNames: List<String>,
    onSelectedNameChange: (String) -> Unit,
    onCustomersChange: (List<Customer>) -> Unit,
) {
    // Auto-suggestion: show dropdown when the field has text.
    // isMenuOpen drives both the dropdown visibility and the field's trailing icon.
    var isMenuOpen by remember { mutableStateOf(false) }

    // This is a case-insensitive substring test, so typing "ani" matches a stored "Dani".
    // isNewName is true only when no stored name contains the text at all.
    val hasExistingMatches = selectedName.isNotBlank() &&
        customers.any { it.name.contains(selectedName, ignoreCase = true) }
    val isNewName = selectedName.isNotBlank() && !hasExistingMatches

    // The expanded state is driven only by isMenuOpen; typing, the trailing icon and item picks
    // all write to it.
    ExposedDropdownMenuBox(
        expanded = isMenuOpen,
        onExpandedChange = { isMenuOpen = it },
    ) {
        OutlinedTextField(
            value = selectedName,
            onValueChange = {
                onSelectedNameChange(it)
                isMenuOpen = it.isNotBlank()
            },
            label = { Text("Pelanggan", fontSize = 11.sp) },
            singleLine = true,
            modifier = Modifier.menuAnchor().fillMaxWidth(),
            textStyle = LocalTextStyle.current.copy(fontSize = 13.sp),
            trailingIcon = {
                IconButton(onClick = { isMenuOpen = !isMenuOpen }) {
                    Icon(
                        if (isNewName) Icons.Default.PersonAdd else Icons.Default.Search,
                        contentDescription = if (isNewName) "Tambah pelanggan baru" else "Cari pelanggan",
                        modifier = Modifier.size(18.dp),
                    )
                }
            },
        )

        ExposedDropdownMenu(
            expanded = isMenuOpen,
            onDismissRequest = { isMenuOpen = false },
        ) {
            // Every customer is listed whatever has been typed; the text only decides the icon and
            // the add-new item.
            customers.forEach { customer ->
                DropdownMenuItem(
                    text = {
                        Column {
                            Text(customer.name, fontSize = 13.sp, fontWeight = FontWeight.Medium)
                            if (customer.phone.isNotBlank() || customer.address.isNotBlank()) {
                                val sub = listOf(customer.phone, customer.address).filter { it.isNotBlank() }.joinToString(" • ")
                                Text(sub, fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                            }
                        }
                    },
                    onClick = {
                        onSelectedNameChange(customer.name)
                        isMenuOpen = false
                    },
                    leadingIcon = {
                        Icon(Icons.Default.Person, contentDescription = null, modifier = Modifier.size(18.dp))
                    },
                )
            }

            // Show "add new customer" when typed name isn't empty and doesn't exist
            if (selectedName.isNotBlank() && selectedName !in customerNames) {
                DropdownMenuItem(
                    text = {
                        Text(
                            "Buat \"$selectedName\" sebagai pelanggan baru",
                            fontSize = 12.sp,
                            color = MaterialTheme.colorScheme.primary,
                        )
                    },
                    onClick = {
                        upsertCustomer(context, Customer(selectedName))
                        onCustomersChange(loadCustomers(context))
                        isMenuOpen = false
                    },
                    leadingIcon = {
                        Icon(Icons.Default.PersonAdd, contentDescription = null, modifier = Modifier.size(18.dp))
                    },
                )
            }
        }
    }
}

// ── Shared cart content: customer field + item list + option picker ─
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun CartContent(
    context: Context,
    haptics: androidx.compose.ui.hapticfeedback.HapticFeedback,
    cartItems: Map<Product, Int>,
    onCartItemsChange: (Map<Product, Int>) -> Unit,
    onCartOpenChange: (Boolean) -> Unit,
    addToCart: (Product, Int) -> Unit,
    selectedCustomer: String,
    onSelectedCustomerChange: (String) -> Unit,
    customers: List<Customer>,
    customerNames: List<String>,
    onCustomersChange: (List<Customer>) -> Unit,
    selectedOption: String,
    options: List<String>,
    onOptionSelected: (String) -> Unit,
) {
    Column {
        // ── Customer field (fixed at top) ──
        Column(modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp)) {
            CustomerField(
                context = context,
                selectedName = selectedCustomer,
                customers = customers,
                customerNames = customerNames,
                onSelectedNameChange = onSelectedCustomerChange,
                onCustomersChange = onCustomersChange,
            )
        }

        // ── Item list (scrollable) ──
        LazyColumn(modifier = Modifier.weight(1f).padding(horizontal = 12.dp)) {
            // Product.type is PRODUCT_DATA for every product, so this keeps every cart entry.
            val productEntries = cartItems.filter { it.key.type == ProductType.PRODUCT_DATA }
            // Rows are keyed by product name, so names must be unique within the cart for the lazy
            // list.
            items(productEntries.toList(), key = { it.first.name }) { (product, qty) ->
                Row(
                    modifier = Modifier.fillMaxWidth().padding(vertical = 3.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Column(modifier = Modifier.weight(1f)) {
                        Text(
                            product.name, maxLines = 1, overflow = TextOverflow.Ellipsis,
                            fontSize = 11.sp, fontWeight = FontWeight.Medium,
                        )
                        Text(
                            "${product.sell.format()} × $qty",
                            fontSize = 10.sp, color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // The handler runs again on each hold repeat, and HoldRepeatButton always
                        // calls the latest one, so qty is the current value.
                        HoldRepeatButton(
                            text = "−",
                            onClick = {
                                hapticTick(context, haptics)
                                if (qty == 1) {
                                    // Removing the last unit drops the product; an empty cart closes
                                    val remaining = cartItems - product
                                    onCartItemsChange(remaining)
                                    if (remaining.isEmpty()) {
                                        onCartOpenChange(false)
                                    }
                                } else {
                                    // With 2 or more units this goes through the caller's
                                    // addToCart with a step of -1.
                                    addToCart(product, -1)
                                }
                            },
                            fontSize = 16.sp, fontWeight = FontWeight.Bold,
                            modifier = Modifier.size(width = 26.dp, height = 24.dp),
                        )
                        Text("$qty", fontSize = 11.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(horizontal = 2.dp))
                        HoldRepeatButton(
                            text = "+",
                            onClick = {
                                hapticTick(context, haptics)
                                addToCart(product, 1)
                            },
                            fontSize = 16.sp, fontWeight = FontWeight.Bold,
                            modifier = Modifier.size(width = 26.dp, height = 24.dp),
                        )
                    }
                }
            }
        }

        // ── Option picker ──
        var isOptionMenuOpen by remember { mutableStateOf(false) }
        // A read-only field showing selectedOption; only a menu pick changes it.
        ExposedDropdownMenuBox(
            expanded = isOptionMenuOpen,
            onExpandedChange = { isOptionMenuOpen = it },
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp),
        ) {
            OutlinedTextField(
                value = selectedOption,
                onValueChange = {},
                readOnly = true,
                singleLine = true,
                modifier = Modifier.menuAnchor().fillMaxWidth(),
                textStyle = LocalTextStyle.current.copy(fontSize = 13.sp),
            )
            ExposedDropdownMenu(
                expanded = isOptionMenuOpen,
                onDismissRequest = { isOptionMenuOpen = false },
            ) {
                options.forEach { option ->
                    DropdownMenuItem(
                        text = { Text(option, fontSize = 13.sp) },
                        onClick = {
                            onOptionSelected(option)
                            isOptionMenuOpen = false
                        },
                    )
                }
            }
        }
    }
}

@Composable
internal fun checkoutSummary(
    subtotal: Int,
    modalCost: Int,
    discountAmount: Int,
    shippingCost: Int,
    discountIsPercent: MutableState<Boolean>,
    grossProfit: Int,
    profit: Int,
    total: Int,
    paymentMethod: MutableState<String>,
    modifier: Modifier = Modifier,
) {
    // Recovers the percentage from the amount with integer division. 5000 off 50000 gives 10, and
    // 1234 off 12345 gives 123400 / 12345 = 9. An empty subtotal gives 0 rather than dividing by
    // zero.
    val discountPercent = if (subtotal > 0) discountAmount * 100 / subtotal else 0
    Column(
        modifier = modifier.fillMaxSize().verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Summary
        Card(
            modifier = Modifier.fillMaxWidth(),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceContainerLow),
            shape = RoundedCornerShape(12.dp),
        ) {
            Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                Text("Ringkasan", fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                    Text("Subtotal", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp)
                    Text(formatRp(subtotal), fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                }
                // This row appears only for a positive amount. If discountIsPercent is false but an
                // amount exists, the label drops the percentage and shows plain "Diskon", while
                // the value on the right still shows the deduction.
                if (discountAmount > 0) {
                    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                        Text(
                            if (discountIsPercent.value) "Diskon ${discountPercent}% (-${formatRp(discountAmount)})" else "Diskon",
                            color = Color(0xFF15803D), fontSize = 12.sp
                        )
                        // The amount is always shown with a minus sign, whichever discount mode is
                        // set.
                        Text("-${formatRp(discountAmount)}", color = Color(0xFF15803D), fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
                    }
                }
                if (shippingCost > 0) {
                    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                        Text("Ongkir", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
                        Text("+${formatRp(shippingCost)}", fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
                    }
                }
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                    Text("Modal", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
                    Text(formatRp(modalCost), fontSize = 12.sp)
                }
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                    Text("Laba", color = Color(0xFF15803D), fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
                    // The profit figure arrives already computed and is prefixed with "+" as
                    // given.
                    Text("+${formatRp(profit)}", color = Color(0xFF15803D), fontSize = 12.sp, fontWeight = FontWeight.Bold)
                }
                HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.3f))
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                    Text("Total tagihan", fontSize = 14.sp, fontWeight = FontWeight.Bold)
                    Text(formatRp(total), fontSize = 18.sp, fontWeight = FontWeight.Bold)
                }
                // Reading paymentMethod.value and discountIsPercent.value here makes this row recompose
                // whenever either state changes.
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                    Text("Metode: ${paymentMethod.value}", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp)
                    // For a fixed discount, this Text is given an empty string rather than
                    // being removed, so the row always has the same two children.
                    Text(
                        if (discountIsPercent.value) "$discountPercent%" else "",
                        color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp
                    )
                }
            }
        }
    }
}

// Total-and-checkout block: a total row with the formatted sum, and a button that
// completes the transaction when the cart is non-empty and every quantity is within stock.
@Composable
internal fun TotalAndCheckout(
    context: Context,
    feedback: HapticFeedback,
    total: Int, subtotal: Int, taxAmount: Int, shippingCost: Int, serviceFee: Int, discountAmount: Int, roundingAmount: Int,
    cartState: MutableState<Map<Product, Int>>,
    cashInput: MutableState<String>, note: MutableState<String>,
    paymentMethod: MutableState<String>, cashOnly: MutableState<Boolean>,
    lastOrder: MutableState<Order>, paidAmount: MutableState<Int>,
    changeAmount: MutableState<Int>, products: MutableState<List<Product>>,
    voucherCode: MutableState<String>, discountText: MutableState<String>,
    checkoutOpen: MutableState<Boolean>, receiptOpen: MutableState<Boolean>
) {
    // Navigation bar and IME padding keep the button above the system bar and the keyboard.
    Column(
        modifier = Modifier
            .padding(16.dp)
            .navigationBarsPadding()
            .imePadding(),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            Text("Total", fontSize = 13.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
            Text(formatRp(total), fontSize = 16.sp, fontWeight = FontWeight.Bold)
        }

        // Enabled only for a non-empty cart in which every quantity is within its product's stock.
        // A cart of 3 for a product with stock 2 disables the button.
        val checkoutEnabled = readCart(cartState).isNotEmpty() && readCart(cartState).all { (product, qty) ->
            qty <= product.stock
        }
        val checkoutShape = RoundedCornerShape(12.dp)
        val checkoutModifier = Modifier
            .fillMaxWidth()
            .height(54.dp)
        val checkoutColors = ButtonDefaults.buttonColors(
            containerColor = MaterialTheme.colorScheme.onSurface,
            contentColor = MaterialTheme.colorScheme.surface
        )

        // Keys are the plain values only, so a new total or any of the other amounts builds a fresh
        // lambda and the click never completes with stale figures.
        val onCheckoutClick = remember(context, feedback, total, subtotal, taxAmount, shippingCost, serviceFee, discountAmount, roundingAmount) {
            {
                hapticTick(context, feedback)
                completeTransaction(total, context, subtotal, taxAmount, shippingCost, serviceFee, discountAmount, roundingAmount, cashInput, cartState, note, paymentMethod, cashOnly, lastOrder, paidAmount, changeAmount, products, voucherCode, discountText, checkoutOpen, receiptOpen)
            }
        }
        Button(
            onClick = onCheckoutClick,
            enabled = checkoutEnabled,
            modifier = checkoutModifier,
            shape = checkoutShape,
            colors = checkoutColors
        ) { Text("Complete Transaction", maxLines = 1, overflow = TextOverflow.Ellipsis) }
    }
}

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
    // Uses the same preferences file and "flutter." key prefix as storePrefs.
    val prefs = ctx.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
    val historyKey = "flutter.user_orders"
    
    // parse existing orders
    val existingStr = prefs.getString(historyKey, null)
    // A history that fails to parse is replaced by an empty array, so the write below stores only
    // the new order.
    val array = if (existingStr != null) {
        try { JSONArray(existingStr) } catch (e: Exception) { JSONArray() }
    } else {
        JSONArray()
    }
    
    val formatter = SimpleDateFormat("dd MMM yyyy HH:mm", Locale("in", "ID"))
    val now = formatter.format(Date())
    // "#" plus the last six digits of the epoch millisecond count, so the id repeats every
    // 1,000,000 ms.
    val orderId = "#" + System.currentTimeMillis().toString().takeLast(6)
    
    // Each order stores its money figures and discount settings as given, plus each line's name,
    // qty, price and hpp.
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
    
    // The new order goes in front, then the old entries follow in their order, so index 0 is
    // always the newest. loadOrders relies on this.
    val newArray = JSONArray()
    newArray.put(newOrder)
    // keep all older orders after the new one
    for (i in 0 until array.length()) {
        newArray.put(array.get(i))
    }
    // apply() updates the in-memory preferences at once and writes to disk in the background.
    prefs.edit().putString(historyKey, newArray.toString()).apply()
    
    // Save customer to customers flutter key if customer is not blank
    try {
        // Any failure in this block is swallowed after the order has already been written, so the
        // saved order stands either way.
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
                // Existing customers are matched by exact name, and a match leaves the customer
                // list unchanged.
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
    
    // The returned Order keeps name/quantity pairs in the cart's iteration order.
    val orderItems = mutableListOf<Pair<String, Int>>()
    cart.forEach { (product, qty) -> orderItems.add(product.name to qty) }
    return Order(
        id = orderId,
        date = now,
        customerName = customer,
        items = orderItems,
        total = total,
        modal = modal,
        profit = profit,
        cash = cash,
        change = change
    )
}

/**
 * Positional order is name, price, sku, stock, hpp, category. For example, "Donat Gula" sells for
 * 5000, has SKU DNT-007, stock 80 and hpp 2500.
 */
internal val defaultProdsForStock = listOf(
    Product("Onde-Onde Wijen", 3000, "OND-006", 120, 1_500, "Makanan"),
    Product("Donat Gula", 5000, "DNT-007", 80, 2_500, "Makanan"),
    Product("Kaos Oversize Premium", 89000, "KOS-001", 35, 55_000, "Fashion"),
    Product("Hoodie Premium Boxy", 149000, "HOD-002", 20, 95_000, "Fashion"),
    Product("Sepatu Casual Daily", 199000, "SPT-003", 18, 120_000, "Fashion")
)

/**
 * Takes each sold quantity off the user product list (built-in products join it on their first
 * sale), logs every change as "Penjualan <orderId>" and returns the updated list.
 */
internal fun sellFromStock(
    context: Context,
    cart: Map<Product, Int>,
    userProducts: List<Product>,
    orderId: String,
): List<Product> {
    // Works on a copy, so the caller's list is left as it was; the caller saves the result.
    val updatedProducts = userProducts.toMutableList()
    for ((product, qty) in cart) {
        val idx = updatedProducts.indexOfFirst { it.sku == product.sku }
        if (idx >= 0) {
            // Stock never goes below 0, while the log still records the full amount. Stock 3 with
            // 5 sold stores 0 and logs -5.
            val newStock = (updatedProducts[idx].stock - qty).coerceAtLeast(0)
            updatedProducts[idx] = updatedProducts[idx].copy(stock = newStock)
            addStockLog(context, product.name, product.sku, -qty, newStock,
                "Penjualan " + orderId)
        } else {
            // A built-in product enters the user list on its first sale, starting from its
            // built-in stock. A SKU found in neither list is skipped without a log entry.
            val defProd = defaultProdsForStock.find { it.sku == product.sku }
            if (defProd != null) {
                val newStock = (defProd.stock - qty).coerceAtLeast(0)
                updatedProducts.add(defProd.copy(stock = newStock))
                addStockLog(context, product.name, product.sku, -qty, newStock,
                    "Penjualan " + orderId)
            }
        }
    }
    return updatedProducts
}

// ── Product & category store ──────────────────────────────────────────

private fun storePrefs(ctx: Context): SharedPreferences =
    ctx.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)

/** The user's products, and built-in ones once edited or sold, stored under "flutter.user_products". */
fun loadUserProducts(ctx: Context): List<Product> {
    // An absent key gives an empty list, and so does any parse failure.
    val json = storePrefs(ctx).getString("flutter.user_products", null) ?: return emptyList()
    return try {
        val arr = JSONArray(json)
        (0 until arr.length()).map {
            val o = arr.getJSONObject(it)
            // Missing fields fall back to defaults: stock 50, category "Lainnya", and a blank
            // imageUri becomes null.
            Product(
                name = o.optString("name", ""),
                price = o.optInt("price", 0),
                sku = o.optString("sku", ""),
                stock = o.optInt("stock", 50),
                hpp = o.optInt("hpp", 0),
                category = o.optString("category", "Lainnya"),
                imageUri = o.optString("imageUri", "").ifBlank { null },
            )
        }
    } catch (_: Exception) { emptyList() }
}

/**
 * Overwrites the whole stored list with the one passed in.
 */
fun saveUserProducts(ctx: Context, list: List<Product>) {
    val arr = JSONArray()
    list.forEach { p ->
        arr.put(JSONObject().apply {
            put("name", p.name)
            put("price", p.price)
            put("sku", p.sku)
            put("stock", p.stock)
            put("hpp", p.hpp)
            put("category", p.category)
            // A null imageUri is stored as "", which loadUserProducts turns back into null.
            put("imageUri", p.imageUri ?: "")
        })
    }
    storePrefs(ctx).edit().putString("flutter.user_products", arr.toString()).apply()
}

/**
 * A missing key parses as "[]", and an unreadable value also gives an empty list.
 */
private fun loadStringList(ctx: Context, key: String): List<String> = try {
    val arr = JSONArray(storePrefs(ctx).getString(key, null) ?: "[]")
    (0 until arr.length()).map { arr.getString(it) }
} catch (_: Exception) { emptyList() }

private fun saveStringList(ctx: Context, key: String, list: Collection<String>) {
    // Replaces the stored array with the collection's iteration order.
    storePrefs(ctx).edit().putString(key, JSONArray(list.toList()).toString()).apply()
}

/** SKUs the user deleted, built-in ones included. */
fun loadDeletedSkus(ctx: Context): Set<String> = loadStringList(ctx, "flutter.deleted_skus").toSet()

/**
 * The set's iteration order is the order stored.
 */
fun saveDeletedSkus(ctx: Context, skus: Set<String>) = saveStringList(ctx, "flutter.deleted_skus", skus)

/**
 * The catalogue Kasir sells from: the built-in products, each replaced by the user's product of the
 * same SKU, then the user's own products, all less the deleted SKUs.
 */
fun getEffectiveProducts(ctx: Context, userProducts: List<Product>, deletedSkus: Set<String>): List<Product> {
    // Built-in products keep their position but take the user's version of the same SKU. The
    // user's other products follow, and deleted SKUs drop out last. For example, a user edit of
    // DNT-007 replaces Donat Gula in place, while deleting KOS-001 hides the Kaos.
    val bySku = userProducts.associateBy { it.sku }
    val builtIn = defaultProdsForStock.map { bySku[it.sku] ?: it }
    val own = userProducts.filter { p -> defaultProdsForStock.none { it.sku == p.sku } }
    return (builtIn + own).filter { it.sku !in deletedSkus }
}

/** Built-in categories; they can be archived but never renamed or deleted. */
internal val defaultCategories = listOf("Makanan", "Fashion", "Minuman", "Aksesoris", "Lainnya")

/**
 * Holds only the user's own categories; the built-in ones are not stored.
 */
fun loadCustomCategories(ctx: Context): List<String> = loadStringList(ctx, "flutter.custom_categories")

fun saveCustomCategories(ctx: Context, list: List<String>) = saveStringList(ctx, "flutter.custom_categories", list)

/** The built-in categories followed by the user's, archived ones included. */
fun loadCategories(ctx: Context): List<String> = (defaultCategories + loadCustomCategories(ctx)).distinct()

/** Adds [name] to the user's categories unless a category has that name; true when it was added. */
fun addCustomCategory(ctx: Context, name: String): Boolean {
    // The name check is case-sensitive, so "makanan" would be added next to "Makanan".
    if (loadCategories(ctx).contains(name)) return false
    saveCustomCategories(ctx, loadCustomCategories(ctx) + name)
    return true
}

/**
 * The set of archived category names; unarchivedCategories receives it when building the chip row.
 */
fun loadArchivedCategories(ctx: Context): Set<String> = loadStringList(ctx, "flutter.archived_categories").toSet()

fun saveArchivedCategories(ctx: Context, set: Set<String>) = saveStringList(ctx, "flutter.archived_categories", set)

/**
 * Exact name match; any other category, custom ones included, gets the generic icon.
 */
fun getCategoryIcon(category: String): ImageVector = when (category) {
    "Semua" -> Icons.Outlined.Apps
    "Makanan" -> Icons.Outlined.Restaurant
    "Minuman" -> Icons.Outlined.LocalCafe
    "Fashion" -> Icons.Outlined.Checkroom
    "Aksesoris" -> Icons.Outlined.Watch
    else -> Icons.Outlined.Category
}

/**
 * Shared by cards, summaries and chips so that amounts look the same everywhere.
 */
fun formatRp(v: Int): String = NotaHelper.formatRp(v)

/** The current time as an ISO-8601 local date-time, e.g. "2026-12-16T09:30:00". */
fun nowIso(): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(Date())

// ── Orders ────────────────────────────────────────────────────────────

/** Reads "flutter.user_orders" as saveOrderToHistory writes it, newest first. */
fun loadOrders(ctx: Context): List<Order> {
    // Missing text fields read as "" and missing numbers as 0. A parse failure anywhere drops the
    // whole list.
    val json = storePrefs(ctx).getString("flutter.user_orders", null) ?: return emptyList()
    return try {
        val arr = JSONArray(json)
        (0 until arr.length()).map {
            val o = arr.getJSONObject(it)
            val items = o.optJSONArray("items") ?: JSONArray()
            val details = (0 until items.length()).map { i ->
                val item = items.getJSONObject(i)
                // Each line keeps the price and hpp it was sold at, independent of the current
                // catalogue.
                OrderItemDetail(item.optString("name"), item.optInt("qty"), item.optInt("price"), item.optInt("hpp"))
            }
            // items repeats itemsDetail as name/quantity pairs.
            Order(
                id = o.optString("id"),
                date = o.optString("date"),
                customerName = o.optString("customer", ""),
                items = details.map { d -> d.name to d.qty },
                total = o.optInt("total"),
                modal = o.optInt("modal"),
                profit = o.optInt("profit"),
                cash = o.optInt("cash"),
                change = o.optInt("change"),
                itemsDetail = details,
            )
        }
    } catch (_: Exception) { emptyList() }
}

/**
 * Records a Kasir sale: the order goes into the history at its subtotal, and each sold quantity
 * comes off the stock with a "Penjualan <id>" stock log.
 */
fun recordOrder(ctx: Context, customer: String, cart: Map<Product, Int>, method: String): Order {
    // total and modal are both summed from the cart, so the stored profit is price minus hpp with
    // no discount or shipping.
    val total = cart.entries.sumOf { (p, qty) -> p.price * qty }
    val modal = cart.entries.sumOf { (p, qty) -> p.hpp * qty }
    val order = saveOrderToHistory(ctx, cart, total, customer, modal = modal, profit = total - modal, paymentMethod = method)
    // Stock is taken from freshly loaded products, not from any state held by the screen.
    saveUserProducts(ctx, sellFromStock(ctx, cart, loadUserProducts(ctx), order.id))
    return order
}

/**
 * All of the customer's orders on the day of [isoNow] as one order: the newest id and date, lines
 * of the same product summed, amounts added up. Null when the customer has none that day.
 */
fun combinedSaleForCustomer(ctx: Context, customer: String, isoNow: String): Order? {
    // A string that cannot be parsed throws, while a null parse result gives null.
    val now = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(isoNow) ?: return null
    // Orders store their date as "dd MMM yyyy HH:mm" in the same locale, so this day text is a
    // prefix of every order made on that day.
    val day = SimpleDateFormat("dd MMM yyyy", Locale("in", "ID")).format(now)
    // The customer name must match exactly, so all blank-name sales recorded as "Pelanggan" share
    // one combined sale.
    val orders = loadOrders(ctx).filter { it.customerName == customer && it.date.startsWith(day) }
    if (orders.isEmpty()) return null
    // Reversing to oldest-first makes groupBy keep first-sold order, and each line keeps the price
    // and hpp of its oldest sale. Two orders of 2 and 3 Donat Gula become one line of 5.
    val details = orders.reversed().flatMap { it.itemsDetail }
        .groupBy { it.name }
        .map { (_, lines) -> lines.first().copy(qty = lines.sumOf { it.qty }) }
    // Newest first, so the combined order takes the latest id and date.
    return orders.first().copy(
        items = details.map { it.name to it.qty },
        total = orders.sumOf { it.total },
        modal = orders.sumOf { it.modal },
        profit = orders.sumOf { it.profit },
        cash = orders.sumOf { it.cash },
        change = orders.sumOf { it.change },
        itemsDetail = details,
    )
}

// ── Screen title ──────────────────────────────────────────────────────

/** A screen's header: a small caption above the bold title, the [actions] at the right. */
@Composable
internal fun ScreenTitle(caption: String, title: String, actions: @Composable () -> Unit) {
    // The caption and title stack on the left, while the actions slot sits on the right.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
            Text(
                text = caption,
                fontSize = 12.sp,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            Text(
                text = title,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                letterSpacing = (-0.3).sp,
                color = MaterialTheme.colorScheme.onBackground,
            )
        }
        actions()
    }
}

/** A round filter chip, as Kasir's categories: filled when selected, outlined when not. */
@Composable
internal fun PillChip(
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
    leadingIcon: (@Composable () -> Unit)? = null,
) {
    // Selected chips fill with onSurface and lose their border; unselected ones use a 1 dp
    // outlineVariant border.
    FilterChip(
        selected = selected,
        onClick = onClick,
        label = {
            Text(
                label,
                fontSize = 12.sp,
                fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
            )
        },
        modifier = Modifier.height(32.dp),
        leadingIcon = leadingIcon,
        shape = RoundedCornerShape(99.dp),
        colors = FilterChipDefaults.filterChipColors(
            containerColor = MaterialTheme.colorScheme.surface,
            labelColor = MaterialTheme.colorScheme.onSurfaceVariant,
            selectedContainerColor = MaterialTheme.colorScheme.onSurface,
            selectedLabelColor = MaterialTheme.colorScheme.surface,
        ),
        border = FilterChipDefaults.filterChipBorder(
            enabled = true,
            selected = selected,
            borderColor = MaterialTheme.colorScheme.outlineVariant,
            selectedBorderColor = Color.Transparent,
            borderWidth = 1.dp,
            selectedBorderWidth = 0.dp,
        ),
    )
}

/** A screen's search field: the clear button shows once something is typed. */
@Composable
internal fun SearchField(
    query: MutableState<String>,
    placeholder: @Composable () -> Unit,
    leadingIcon: @Composable () -> Unit,
    clearIcon: @Composable () -> Unit,
) {
    // Writes every keystroke straight into the shared state, so the caller's remember keyed on its
    // value refilters right away.
    OutlinedTextField(
        value = query.value,
        onValueChange = { query.value = it },
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = OutlinedTextFieldDefaults.colors(
            focusedContainerColor = MaterialTheme.colorScheme.surface,
            unfocusedContainerColor = MaterialTheme.colorScheme.surface,
            focusedBorderColor = MaterialTheme.colorScheme.outline.copy(alpha = 0.3f),
            unfocusedBorderColor = MaterialTheme.colorScheme.outlineVariant,
        ),
        placeholder = placeholder,
        leadingIcon = leadingIcon,
        trailingIcon = {
            if (query.value.isNotEmpty()) {
                // Clearing sets the state to "", which also hides this button.
                IconButton(
                    onClick = { query.value = "" },
                    modifier = Modifier.size(28.dp),
                    content = clearIcon,
                )
            }
        },
        singleLine = true,
    )
}

// ── Product card ──────────────────────────────────────────────────────

internal val minusIcon: @Composable () -> Unit = {
    Icon(imageVector = Icons.Filled.Remove, contentDescription = null, modifier = Modifier.size(14.dp))
}

/** A product's photo, or its category's icon while it has none, on a rounded tile. */
@Composable
internal fun ProductPhoto(product: Product, modifier: Modifier, iconSize: Dp) {
    // The caller's modifier sets the size, and the clip and background are applied inside it.
    Box(
        modifier = modifier.clip(RoundedCornerShape(10.dp)).background(MaterialTheme.colorScheme.surfaceVariant),
        contentAlignment = Alignment.Center,
    ) {
        // A null or blank URI shows the category icon; otherwise the image is loaded and cropped
        // to fill the tile.
        if (product.imageUri.isNullOrBlank()) {
            Icon(getCategoryIcon(product.category), null, tint = MaterialTheme.colorScheme.onSurfaceVariant, modifier = Modifier.size(iconSize))
        } else {
            AsyncImage(model = product.imageUri, contentDescription = null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        }
    }
}

/** Photo or category icon, name, price and stock state of a product card. */
@Composable
internal fun ProductInfo(product: Product, isOutOfStock: Boolean, isLowStock: Boolean) {
    // A fixed 72 dp photo height keeps grid cards aligned.
    ProductPhoto(product, Modifier.fillMaxWidth().height(72.dp), 24.dp)
    Text(product.name, fontSize = 13.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
    Text(formatRp(product.price), fontSize = 12.sp, fontWeight = FontWeight.Bold)
    Text(
        when {
            isOutOfStock -> "Habis"
            isLowStock -> "Menipis • ${product.stock}"
            else -> "Stok ${product.stock}"
        },
        fontSize = 11.sp,
        color = if (isOutOfStock || isLowStock) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurfaceVariant,
    )
}

/** Kasir's product tile: a tap adds one; once in the cart it shows the quantity with − and +. */
@Composable
fun ProductCard(product: Product, quantity: Int, onAdd: () -> Unit, onRemove: () -> Unit) {
    // A tap adds one unit while stock is above 0; at 0 the card ignores taps.
    Surface(
        modifier = Modifier.fillMaxWidth().clickable(enabled = product.stock > 0, onClick = onAdd),
        shape = RoundedCornerShape(12.dp),
        color = MaterialTheme.colorScheme.surface,
        border = BorderStroke(1.dp,
            if (quantity > 0) MaterialTheme.colorScheme.onSurface.copy(alpha = 0.2f)
            else MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.5f)
        ),
    ) {
        Column(modifier = Modifier.padding(10.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            // Stock of 0 or less shows "Habis", 1 to 10 shows "Menipis" with the count, and above
            // 10 shows the plain stock; the first two use the error colour.
            ProductInfo(product, product.stock <= 0, product.stock in 1..10)
            if (quantity > 0) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    QuantityStepper(product, quantity, onAdd, onRemove)
                }
            }
        }
    }
}

/** "Kurangi", the quantity and "Tambah", which stops at the stock; laid out by the caller's Row. */
@Composable
private fun QuantityStepper(product: Product, quantity: Int, onAdd: () -> Unit, onRemove: () -> Unit) {
        // Emits its three children straight into the caller's layout, with no wrapper of its own.
        IconButton(onClick = onRemove, modifier = Modifier.size(28.dp)) {
            Icon(Icons.Filled.Remove, contentDescription = "Kurangi", modifier = Modifier.size(14.dp))
        }
        Text(quantity.toString(), fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
        // Disabled once the quantity reaches stock: with stock 3 and 3 in the cart, "Tambah" greys
        // out.
        IconButton(onClick = onAdd, modifier = Modifier.size(28.dp), enabled = quantity < product.stock) {
            Icon(Icons.Filled.Add, contentDescription = "Tambah", modifier = Modifier.size(14.dp))
        }
}

// ── Cart entries of CartContent ───────────────────────────────────────

/** Kinds of cart entries; every product of this catalogue is product data. */
enum class ProductType { PRODUCT_DATA }

/**
 * Every product maps to PRODUCT_DATA, so a filter on this type keeps them all.
 */
val Product.type: ProductType get() = ProductType.PRODUCT_DATA

/** The selling price. */
val Product.sell: Int get() = price

/**
 * Formats an Int as rupiah text through formatRp.
 */
private fun Int.format(): String = formatRp(this)

/** A text button that fires once on press, then repeats while it is held. */
@Composable
private fun HoldRepeatButton(
    text: String,
    onClick: () -> Unit,
    fontSize: TextUnit,
    fontWeight: FontWeight,
    modifier: Modifier = Modifier,
) {
    // The hold loop can outlive a recomposition, so it calls through this state, which always
    // holds the newest onClick.
    val latestOnClick by rememberUpdatedState(onClick)
    val scope = rememberCoroutineScope()
    Box(
        modifier = modifier.pointerInput(Unit) {
            detectTapGestures(onPress = {
                latestOnClick()
                val repeat = scope.launch {
                    delay(400)
                    while (true) { latestOnClick(); delay(100) }
                }
                tryAwaitRelease()
                repeat.cancel()
            })
        },
        contentAlignment = Alignment.Center,
    ) { Text(text, fontSize = fontSize, fontWeight = fontWeight) }
}
