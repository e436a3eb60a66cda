/*
 * Shows a Compose screen, inside a MaterialTheme, where the user types a barcode, then hands that
 * code back to the activity that started this one. The typed text lives in one remembered Compose
 * state: the text field writes it and the confirm button reads it. Confirming puts the text, or
 * the fallback, under the "barcode" extra with RESULT_OK and closes the screen. Cancelling closes
 * it without setting a result, so the caller gets Android's default canceled result.
 */
package com.callator.callator_keyboard.ui.screens

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Scanner Barcode
 * Placeholder Activity tanpa kamera. Kode bisa diisi manual; jika kosong,
 * kode dummy "KOS-001" dikirim sebagai hasil.
 */
class BarcodeScannerStubActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            MaterialTheme {
                // remember keeps the typed text only across recompositions; it is not written to
                // savedInstanceState, so recreating the activity, for example on rotation, starts
                // the field empty again.
                var manual by remember { mutableStateOf("") }
                Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
                    // spacedBy puts a 16dp gap between every pair of children, and the Spacers add
                    // to it: the 12dp Spacer plus two gaps leaves 44dp between the description and
                    // the text field.
                    Column(
                        modifier = Modifier.fillMaxSize().padding(20.dp),
                        verticalArrangement = Arrangement.spacedBy(16.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Spacer(Modifier.height(24.dp))
                        Icon(
                            Icons.Filled.QrCodeScanner,
                            null,
                            Modifier.size(64.dp),
                            tint = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                        Text("Scanner Barcode", fontSize = 20.sp, fontWeight = FontWeight.Bold)
                        Text(
                            "Arahkan kamera ke barcode produk.\nIntegrasi ML Kit aktif setelah izin kamera diberikan.",
                            color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp, lineHeight = 18.sp,
                        )
                        Spacer(Modifier.height(12.dp))
                        // The placeholder "KOS-001" is only a visual hint; the state still holds
                        // "" until the confirm button substitutes the fallback.
                        OutlinedTextField(
                            value = manual, onValueChange = { manual = it },
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text("Kode barcode (manual)") },
                            placeholder = { Text("KOS-001") },
                            singleLine = true,
                            shape = RoundedCornerShape(12.dp),
                        )
                        // ifBlank treats whitespace-only input like empty input, so "   " is sent
                        // as "KOS-001", while " A1 " is sent untrimmed. setResult must run before
                        // finish() so the result reaches the caller.
                        Button(onClick = {
                            val i = Intent().apply { putExtra("barcode", manual.ifBlank { "KOS-001" }) }
                            setResult(Activity.RESULT_OK, i); finish()
                        }, Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp)) { Text("Gunakan Kode") }
                        // No setResult here, so the caller receives RESULT_CANCELED and no
                        // "barcode" extra.
                        OutlinedButton(onClick = { finish() }, Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp)) { Text("Batal") }
                        Text(
                            "Catatan: versi penuh akan pakai CameraX + MLKit live preview.\nStub ini agar build tetap ringan.",
                            color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.6f),
                            fontSize = 11.sp,
                        )
                    }
                }
            }
        }
    }
}
