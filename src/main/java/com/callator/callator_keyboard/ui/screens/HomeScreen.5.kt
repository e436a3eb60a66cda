package com.callator.callator_keyboard.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun HomeScreen(
    items: List<CartItem>,
    selectedIds: SnapshotStateList<Long>,
    discountOn: MutableState<Boolean>,
    paymentState: MutableState<String>,
    paymentCounts: MutableState<Map<String, Int>>,
    billCounts: MutableState<Map<String, Int>>,
    discountCounts: MutableState<Map<String, Int>>,
    paymentChanges: MutableState<Map<String, Int>>,
    seenCounts: MutableState<Map<String, Int>>,
    maxDiscountPct: Int,
    onInsert: () -> Unit,
    onFormat: () -> Unit,
    onSave: () -> Unit,
    onImportTxt: () -> Unit,
    onEdit: (CartItem) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The column scrolls vertically, so the summary stays reachable when its rows exceed the
    // screen height.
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
                // This row appears only for a positive amount. If discountOn is false but an
                // amount exists, the label drops the percentage and shows plain "Diskon", while
                // the value on the right still shows the deduction.
                if (discountAmount > 0) {
                    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                        Text(
                            if (discountOn.value) "Diskon ${discountPercent}% (-${formatRp(discountAmount)})" else "Diskon",
                            color = Color(0xFF15803D), fontSize = 12.sp
                        )
                        Text("-${formatRp(discountAmount)}", color = Color(0xFF15803D), fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
                    }
                }
                // Shipping is hidden when it is zero or less, so a free-shipping order shows no
                // "Ongkir" line at all.
                if (shippingCost > 0) {
                    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                        Text("Ongkir", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
                        Text("+${formatRp(shippingCost)}", fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
                    }
                }
                // The modal cost and profit rows are always shown, even when both are zero.
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                    Text("Modal", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
                    Text(formatRp(modalCost), fontSize = 12.sp)
                }
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                    Text("Laba", color = Color(0xFF15803D), fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
                    Text("+${formatRp(profit)}", color = Color(0xFF15803D), fontSize = 12.sp, fontWeight = FontWeight.Bold)
                }
                // The faint divider (30% alpha) separates the breakdown from the billed total
                // below it.
                HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.3f))
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                    Text("Total tagihan", fontSize = 14.sp, fontWeight = FontWeight.Bold)
                    Text(formatRp(total), fontSize = 18.sp, fontWeight = FontWeight.Bold)
                }
                // Reading paymentState.value and discountOn.value here makes this row recompose
                // whenever either state changes.
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                    Text("Metode: ${paymentState.value}", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp)
                    // When the discount is off, this Text is given an empty string rather than
                    // being removed, so the row always has the same two children.
                    Text(
                        if (discountOn.value) "$discountPercent%" else "",
                        color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp
                    )
                }
            }
        }
    }
}
