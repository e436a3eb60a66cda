package com.callator.callator_keyboard.ui.screens

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.callator.callator_keyboard.ui.hapticTick

// This excerpt holds the order card content of the home screen: the order's
// heading, its total, and the share and invoice buttons. It uses this member
// declared elsewhere in the file:
//
// private fun handleOrderAction(context: Context, text: String, order: Order)
@Composable
private fun OrderCard(
    order: Order,
    context: Context,
    haptic: HapticFeedback,
    currentProducts: List<Product>,
    status: String,
    onToBroadcast: String,
    invoiceConfigState: MutableState<Int>,
    invoiceLayoutState: MutableState<Int>,
) {
    Column(verticalArrangement = Arrangement.spacedBy(10.dp), modifier = Modifier.fillMaxWidth()) {
        // ifBlank also covers names made only of whitespace, which show "Tanpa nama".
        Text(
            text = "Pesanan ${order.id} • ${order.customerName.ifBlank { "Tanpa nama" }}",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 12.sp,
        )
        // SpaceBetween keeps the label at the left edge and the amount at the right.
        Row(
            modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(8.dp)).background(MaterialTheme.colorScheme.surfaceVariant).padding(10.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            Text("Total", fontSize = 12.sp)
            Text(formatRp(order.total), fontSize = 13.sp, fontWeight = FontWeight.Bold)
        }

        // Equal weights split the row evenly between the two buttons, with an 8dp gap.
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top, modifier = Modifier.fillMaxWidth()) {
            // This sends the status text passed in, not data built from this order.
            OutlinedButton(
                onClick = { NotaHelper.shareNota(context, status) },
                modifier = Modifier.weight(1f),
                shape = RoundedCornerShape(10.dp),
            ) {
                Text("Kirim Nota")
            }
            // The broadcast text and the whole order go to handleOrderAction.
            Button(
                onClick = { handleOrderAction(context, onToBroadcast, order) },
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
        // config and layout values are read on each click, so the latest selection is used.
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
                    invoiceConfigState.value,
                    invoiceLayoutState.value,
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
