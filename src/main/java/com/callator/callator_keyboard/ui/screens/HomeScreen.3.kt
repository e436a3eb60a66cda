package com.callator.callator_keyboard.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.outlined.ShoppingBag
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Summary block of the home screen: item count with total price, the profit
// line, and the payment action.
@Composable
private fun SummaryContent(count: Int, total: Int, profit: Int) {
    // SpaceBetween pins the summary to the start and the payment action to the end. fillMaxSize
    // takes the whole area the caller gives this row.
    Row(
        modifier = Modifier.fillMaxSize().padding(horizontal = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Every icon and text here is tinted with the surface color, so it only stays readable
            // if the container behind this row is a contrasting color.
            Icon(Icons.Outlined.ShoppingBag, null, tint = MaterialTheme.colorScheme.surface, modifier = Modifier.size(18.dp))
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Text("$count item • ${formatRp(total)}", color = MaterialTheme.colorScheme.surface, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                // At 0.7 alpha the profit line reads as secondary to the total.
                Text("Laba ${formatRp(profit)}", color = MaterialTheme.colorScheme.surface.copy(alpha = 0.7f), fontSize = 11.sp)
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
            Text("Bayar", color = MaterialTheme.colorScheme.surface, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
            // No content description, because the "Bayar" text beside it already carries the
            // meaning.
            Icon(Icons.Filled.ChevronRight, null, tint = MaterialTheme.colorScheme.surface, modifier = Modifier.size(16.dp))
        }
    }
}
