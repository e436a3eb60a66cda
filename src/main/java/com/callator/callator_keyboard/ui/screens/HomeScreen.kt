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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.callator.callator_keyboard.ui.hapticTick
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONArray

@Composable
fun HomeScreen(onNavigate: (String) -> Unit = {}) {

    val context = LocalContext.current
    val haptic = LocalHapticFeedback.current

    val prefs: SharedPreferences = remember {
        // The file name here and the "flutter." key prefix below follow the naming the Flutter
        // shared_preferences plugin uses. Values stored through that plugin are read here under
        // the same names.
        context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
    }

    // ── Products & search ───────────────────────────────────────────────────
    val userProductsList = remember { mutableStateOf(loadUserProducts(context)) }
    val deletedSkusSet = remember { mutableStateOf(loadDeletedSkus(context)) }
    val userProducts by userProductsList
    val deletedSkus by deletedSkusSet
    // Recomputed only when the loaded products or deleted SKUs change. Assigning an equal list on
    // resume does not count as a change, because state uses structural equality by default.
    val defaultProducts = remember(userProducts, deletedSkus) {
        getEffectiveProducts(context, userProducts, deletedSkus)
    }

    val searchQuery = remember { mutableStateOf("") }
    val selectedCategory = remember { mutableStateOf("Semua") }
    // "Semua" is always the first chip and acts as the no-filter value checked when filtering.
    // Archived categories are left out of the chips.
    val categoriesState = remember {
        mutableStateOf(
            listOf("Semua") + loadCategories(context).filterNot {
                loadArchivedCategories(context).contains(it)
            }
        )
    }
    val categories by categoriesState

    val lifecycleOwner = LocalLifecycleOwner.current

    // Reload products and categories whenever the screen resumes
    DisposableEffect(lifecycleOwner) {
        // Adding an observer to a lifecycle that is already resumed replays ON_RESUME. This reload
        // therefore also runs on first composition, not only when returning from another screen
        // such as "produk".
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                userProductsList.value = loadUserProducts(context)
                deletedSkusSet.value = loadDeletedSkus(context)
                categoriesState.value = listOf("Semua") + loadCategories(context).filterNot {
                    loadArchivedCategories(context).contains(it)
                }
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // Removing the observer when the owner changes or the screen leaves composition stops
        // later resumes from writing into state this composition no longer shows.
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    // ── Cart & Checkout state ──────────────────────────────────────────────
    val cart = remember { mutableStateOf<Map<Product, Int>>(emptyMap()) }
    val currentCart by cart
    val showCheckoutPage = remember { mutableStateOf(false) }
    val isCheckoutOpen by showCheckoutPage
    val showDialog = remember { mutableStateOf(false) }
    val showDialogState by showDialog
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
    val paymentMethods = remember {
        mutableStateOf<List<String>>(
            try {
                // The methods are stored as a JSON array string. A missing key or unparsable JSON
                // falls back to the four built-in methods. A stored empty array gives an empty
                // list, and the checkout opener then falls back to "Tunai".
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
    // Discount and shipping are snapshotted here for the nota. The checkout inputs they come from
    // are cleared as soon as the sale is recorded.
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

    val cartQty = currentCart.values.sum()
    val subtotal = currentCart.entries.sumOf { (p, qty) -> p.price * qty }
    // toIntOrNull returns null for a digit string beyond Int range, such as eleven nines. That
    // case and an empty field both count as no discount.
    val discountValue = discountState.filter { it.isDigit() }.toIntOrNull() ?: 0
    // Worked example: subtotal 50,000 with 10 in percent mode gives a discount of 5,000. Integer
    // division truncates, so subtotal 12,345 at 15 percent gives 185,175 / 100 = 1,851. Nothing
    // caps the percentage, so values above 100 are possible, and the coerceAtLeast below catches
    // the resulting negative total.
    val discountAmount = if (discountIsPercent.value) {
        subtotal * discountValue / 100
    } else {
        discountValue
    }
    // Same parsing rule as the discount: empty or out-of-range digits mean 0 shipping.
    val shipCost = shipCostText.value.filter { it.isDigit() }.toIntOrNull() ?: 0
    // Example: subtotal 50,000, discount 5,000 and shipping 10,000 give 55,000. A fixed discount
    // of 70,000 on a 50,000 subtotal with no shipping would give -20,000, which is clamped to 0.
    val grandTotal = (subtotal - discountAmount + shipCost).coerceAtLeast(0)
    val totalHpp = currentCart.entries.sumOf { (p, qty) -> p.hpp * qty }
    // Profit is taken from the grand total, so the discount lowers it and the shipping cost raises
    // it. It is not clamped: a large discount makes it negative, and the label at the summary
    // shows that negative number.
    val estimatedProfit = grandTotal - totalHpp

    // ── Date for header ───────────────────────────────────────────────────
    val todayDate = remember {
        // Formatted once when the screen is first composed. "in" is the language code Java uses
        // for Indonesian, so day and month names come out in Indonesian.
        SimpleDateFormat("EEEE, dd MMM", Locale("in", "ID")).format(Date())
    }

    val customersState = remember { mutableStateOf(loadCustomers(context)) }
    val allCustomers by customersState
    // Customers are reloaded each time the checkout opens, so names from earlier orders appear in
    // the picker.
    LaunchedEffect(isCheckoutOpen) {
        if (isCheckoutOpen) {
            customersState.value = loadCustomers(context)
        }
    }

    val customerSuggestions = remember(allCustomers) {
        // Several stored customers with the same name appear once in the picker.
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
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                    Text(
                        text = todayDate.replaceFirstChar { it.uppercase() },
                        fontSize = 12.sp,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                    Text(
                        text = "Callator Kasir",
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold,
                        letterSpacing = (-0.3).sp,
                        color = MaterialTheme.colorScheme.onBackground,
                    )
                }
                Surface(
                    modifier = Modifier.clickable {
                        hapticTick(context, haptic)
                        // The checkout only opens with at least one item in the cart. Every
                        // checkout input is reset, so a new sale does not inherit the previous
                        // one's discount, shipping or payment method.
                        if (cartQty > 0) {
                            cashText.value = ""
                            customerName.value = ""
                            discountText.value = ""
                            discountIsPercent.value = false
                            shipCostText.value = ""
                            // firstOrNull covers an empty method list.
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
            OutlinedTextField(
                value = searchQuery.value,
                onValueChange = { searchQuery.value = it },
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedContainerColor = MaterialTheme.colorScheme.surface,
                    unfocusedContainerColor = MaterialTheme.colorScheme.surface,
                    focusedBorderColor = MaterialTheme.colorScheme.outline.copy(alpha = 0.3f),
                    unfocusedBorderColor = MaterialTheme.colorScheme.outlineVariant,
                ),
                placeholder = { Text("Cari produk", fontSize = 13.sp) },
                leadingIcon = { Icon(Icons.Outlined.Search, null, modifier = Modifier.size(18.dp)) },
                trailingIcon = {
                    if (searchQuery.value.isNotEmpty()) {
                        IconButton(
                            onClick = { searchQuery.value = "" },
                            modifier = Modifier.size(28.dp),
                        ) {
                            Icon(Icons.Outlined.Close, null, modifier = Modifier.size(16.dp))
                        }
                    }
                },
                singleLine = true,
            )

            // ── Category chips ────────────────────────────────────────────────────
            Row(
                modifier = Modifier
                    .horizontalScroll(rememberScrollState())
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                categories.forEach { cat ->
                    val isSelected = selectedCategory.value == cat
                    FilterChip(
                        selected = isSelected,
                        onClick = {
                            hapticTick(context, haptic)
                            selectedCategory.value = cat
                        },
                        label = {
                            Text(
                                cat,
                                fontSize = 12.sp,
                                fontWeight = if (isSelected) FontWeight.SemiBold else FontWeight.Normal,
                            )
                        },
                        modifier = Modifier.height(32.dp),
                        leadingIcon = if (isSelected) null else {
                            {
                                Icon(
                                    getCategoryIcon(cat),
                                    contentDescription = null,
                                    modifier = Modifier.size(14.dp),
                                )
                            }
                        },
                        shape = RoundedCornerShape(99.dp),
                        colors = FilterChipDefaults.filterChipColors(
                            containerColor = MaterialTheme.colorScheme.surface,
                            labelColor = MaterialTheme.colorScheme.onSurfaceVariant,
                            selectedContainerColor = MaterialTheme.colorScheme.onSurface,
                            selectedLabelColor = MaterialTheme.colorScheme.surface,
                        ),
                        border = FilterChipDefaults.filterChipBorder(
                            enabled = true,
                            selected = isSelected,
                            borderColor = MaterialTheme.colorScheme.outlineVariant,
                            selectedBorderColor = Color.Transparent,
                            borderWidth = 1.dp,
                            selectedBorderWidth = 0.dp,
                        ),
                    )
                }
            }

            // ── Product Grid ──────────────────────────────────────────────────────
            if (displayedProducts.isEmpty()) {
                // weight(1f) lets the empty state fill the space the grid would otherwise take,
                // centering the message on screen.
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
                LazyVerticalGrid(
                    columns = GridCells.Fixed(2),
                    contentPadding = PaddingValues(bottom = 90.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    modifier = Modifier.weight(1f),
                ) {
                    // Keys must be unique within the grid, because LazyVerticalGrid fails on
                    // duplicate keys. Two products sharing a sku cannot be shown together.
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
                        hapticTick(context, haptic)
                        cashText.value = ""
                        customerName.value = ""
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
                // This state lives inside the overlay's content. It is discarded after the overlay
                // finishes exiting, so reopening the checkout always starts with the payment
                // picker closed.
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
                            // The badge counts units, not distinct products. Two of one product
                            // and one of another show "3 barang".
                            PosCard(title = "PESANAN", badge = "${cartQty} barang") {
                                currentCart.forEach { (product, qty) ->
                                    CheckoutCartRow(
                                        product = product,
                                        quantity = qty,
                                        total = product.price * qty,
                                        onAdd = { cart.value = addToCart(product, currentCart) },
                                        onRemove = { cart.value = removeFromCart(product, currentCart) },
                                    )
                                }
                            }
                        }

                        // PEMBAYARAN card: subtotal, total, metode, potongan, biaya kirim, uang dibayar
                        item {
                            PosCard(title = "PEMBAYARAN", badge = null) {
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
                                        // Toggling the mode keeps the typed number. The same
                                        // digits switch between a fixed rupiah amount and a
                                        // percentage of the subtotal.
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
                                // The discount line appears only when the computed discount is
                                // positive, so an empty field or 0 percent adds no row.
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
                                // Example: total 55,000 and 60,000 paid shows Kembalian 5,000.
                                // Paying 50,000 shows Sisa 5,000. Exact payment shows Sisa Rp 0.
                                val payment = cashState.filter { it.isDigit() }.toIntOrNull() ?: 0
                                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween, modifier = Modifier.fillMaxWidth()) {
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

                        // Order matters in this handler. The cart is recorded before it is
                        // emptied. The combined sale is read only after recordOrder, so it
                        // includes this order. Discount and shipping are copied into the nota
                        // state before their text fields are cleared, because discountAmount and
                        // shipCost are derived from those fields and would read 0 on the next
                        // recomposition.
                        Button(
                            onClick = {
                                hapticTick(context, haptic)
                                val custName = customerName.value.ifBlank { "Pelanggan" }
                                recordOrder(context, custName, currentCart, paymentMethod.value)
                                val combinedCust = combinedSaleForCustomer(context, custName, nowIso())
                                lastOrder.value = combinedCust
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
                    val current = customerName.value
                    AlertDialog(
                        onDismissRequest = { showCustomerPicker.value = false },
                        confirmButton = { TextButton(onClick = { showCustomerPicker.value = false }) { Text("Tutup") } },
                        text = {
                            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                                if (customerSuggestions.isEmpty()) {
                                    // Shown when no customer has been recorded yet. Closing leaves
                                    // the name blank, and checkout then records "Pelanggan".
                                    Text("Belum ada pelanggan", color = MaterialTheme.colorScheme.onSurfaceVariant)
                                } else {
                                    customerSuggestions.forEach { name ->
                                        Row(
                                            modifier = Modifier
                                                .fillMaxWidth()
                                                .clickable {
                                                    customerName.value = name
                                                    showCustomerPicker.value = false
                                                }
                                                .padding(vertical = 6.dp),
                                            horizontalArrangement = Arrangement.SpaceBetween,
                                            verticalAlignment = Alignment.CenterVertically,
                                        ) {
                                            // The current selection is bolded and checked. An
                                            // exact string match with the stored name is required.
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
                    val current = paymentMethod.value
                    AlertDialog(
                        onDismissRequest = { showPaymentPicker.value = false },
                        confirmButton = { TextButton(onClick = { showPaymentPicker.value = false }) { Text("Tutup") } },
                        text = {
                            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                                paymentMethodsState.forEach { method ->
                                    Row(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .clickable {
                                                // Choosing a method closes the picker at once.
                                                // Dismissing it without choosing keeps the previous
                                                // method.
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
        // The nota needs both the open flag and a recorded order. The order survives closing the
        // dialog, but the dialog stays closed until the next checkout.
        if (showDialogState && currentLastOrder != null) {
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
            AlertDialog(
                onDismissRequest = { showDialog.value = false },
                confirmButton = {
                    TextButton(
                        onClick = { showDialog.value = false },
                        modifier = Modifier.fillMaxWidth(),
                    ) { Text("Tutup") }
                },
                title = { Text("Nota") },
                text = { Text(notaText) },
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
    val qty = current[product] ?: 0
    // Map plus returns a new map, which makes the state assignment at the call site register as a
    // change. An existing key keeps its position, so the PESANAN list shows products in the order
    // they were first added.
    return current + (product to (qty + 1))
}

private fun removeFromCart(
    product: Product,
    current: Map<Product, Int>,
): Map<Product, Int> {
    val qty = current[product] ?: 0
    // At quantity 1 the entry is removed rather than set to 0. Removing a product that is not in
    // the cart returns an equal map.
    return if (qty <= 1) current - product
    else current + (product to (qty - 1))
}

/**
 * Titled card used for each checkout section. The header row shows either an action button or a
 * text badge, then the content below.
 */
@Composable
private fun PosCard(
    title: String,
    badge: String?,
    actionLabel: String? = null,
    onActionClick: (() -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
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
                // An action button takes precedence over the badge, and it needs both a label and
                // a handler. With only one of them, the badge is shown if present.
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

/**
 * One line per cart entry in the PESANAN card. The caller computes the line total as price times
 * quantity.
 */
@Composable
private fun CheckoutCartRow(
    product: Product,
    quantity: Int,
    total: Int,
    onAdd: () -> Unit,
    onRemove: () -> Unit,
) {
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
        Text("Rp ${"%,d".format(total)}", fontSize = 14.sp, fontWeight = FontWeight.Bold)
    }
}

@Composable
private fun SummaryRow(label: String, value: String) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        Text(label, fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
        Text(value, fontSize = 12.sp, fontWeight = FontWeight.Medium)
    }
}
