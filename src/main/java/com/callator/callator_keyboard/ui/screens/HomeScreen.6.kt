package com.callator.callator_keyboard.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.callator.callator_keyboard.ui.hapticTick

// Total-and-checkout block: a total row with the formatted sum, and a button that
// completes the transaction when the cart is non-empty and every quantity is within stock.
@Composable
private fun TotalAndCheckout(
    context: Context,
    feedback: HapticFeedback,
    total: Int, value1: Int, value2: Int, value3: Int, value4: Int, value5: Int, value6: Int,
    cartState: MutableState<Map<Product, Int>>,
    transactionState1: MutableState<Any?>, transactionState2: MutableState<Any?>,
    transactionState3: MutableState<Any?>, transactionState4: MutableState<Any?>,
    transactionState5: MutableState<Any?>, transactionState6: MutableState<Any?>,
    transactionState7: MutableState<Any?>, transactionState8: MutableState<Any?>,
    transactionState9: MutableState<Any?>, transactionState10: MutableState<Any?>,
    transactionState11: MutableState<Any?>, transactionState12: MutableState<Any?>
) {
    // Navigation-bar and IME insets keep the checkout button above the system bar and the
    // on-screen keyboard.
    Column(
        modifier = Modifier
            .padding(16.dp)
            .navigationBarsPadding()
            .imePadding(),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // Rows are top-aligned, so the 13sp label and the 16sp total share a top edge rather than
        // a centre line.
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            Text("Total", fontSize = 13.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
            Text(formatRp(total), fontSize = 16.sp, fontWeight = FontWeight.Bold)
        }

        // all() is true for an empty map, so isNotEmpty() is what keeps an empty cart from
        // checking out. A quantity equal to stock still passes.
        val checkoutEnabled = homeScreenLambda20(cartState).isNotEmpty() && homeScreenLambda20(cartState).all { (product, qty) ->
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

        // Keys are the plain values only, so a new total or any of value1..value6 builds a fresh
        // lambda and the click never completes with stale figures.
        val onCheckoutClick = remember(context, feedback, total, value1, value2, value3, value4, value5, value6) {
            {
                // The tick fires on every enabled click, before the transaction call.
                hapticTick(context, feedback)
                homeScreenCompleteTransaction(total, context, value1, value2, value3, value4, value5, value6, transactionState1, cartState, transactionState2, transactionState3, transactionState4, transactionState5, transactionState6, transactionState7, transactionState8, transactionState9, transactionState10, transactionState11, transactionState12)
            }
        }
        // While disabled, onClick never runs, so the transaction sees only a non-empty, in-stock
        // cart.
        Button(
            onClick = onCheckoutClick,
            enabled = checkoutEnabled,
            modifier = checkoutModifier,
            shape = checkoutShape,
            colors = checkoutColors
        ) { Text("Complete Transaction", maxLines = 1, overflow = TextOverflow.Ellipsis) }
    }
}
