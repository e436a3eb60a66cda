/*
 * Sends plain text to a paired Bluetooth printer over an RFCOMM socket without the OS print menu.
 * printWithChooser is the entry point: it gets bonded devices from getBondedPrinters, picks a
 * target and calls printViaBluetooth. Without an Activity the target is the first device;
 * otherwise it comes from a dialog. printViaBluetooth encodes the text with buildEscPosBytes on a
 * background thread and posts the outcome to the main looper. Results reach the user only as Toast
 * messages, and callers get no return value.
 */
package com.callator.callator_keyboard.ui.screens

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast

import java.io.OutputStream
import java.nio.charset.Charset
import java.util.UUID

import kotlin.text.Charsets

/**
 * Helper cetak ke printer Bluetooth thermal ESC/POS.
 * Mencetak langsung via socket RFCOMM tanpa menu print OS.
 *
 * Flow:
 *  1. Cek printer paired (bonded)
 *  2. Connect via socket RFCOMM
 *  3. Kirim data teks
 *  4. Laporkan hasil lewat callback
 */
object ThermalPrintHelper {

    private val SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")

    // ── Cari paired printers ────────────────────────────────────────

    fun getBondedPrinters(ctx: Context): List<BluetoothDevice> {
        // Any failure gives an empty list rather than an exception. This covers a missing adapter,
        // Bluetooth being switched off, and a SecurityException when reading bonded devices.
        return try {
            val adapter = BluetoothAdapter.getDefaultAdapter()
                ?: return emptyList()
            if (!adapter.isEnabled) return emptyList()
            try {
                adapter.bondedDevices?.toList() ?: emptyList()
            } catch (e: SecurityException) {
                // Permission belum diberikan — kembalikan list kosong
                emptyList()
            }
        } catch (_: Exception) {
            emptyList()
        }
    }

    // ── ESC/POS: bangun byte array cetak ────────────────────────────

    fun buildEscPosBytes(text: String): ByteArray {
        // The output is a fixed command prefix, then each line's bytes followed by 0x0A, then
        // three more 0x0A and a fixed trailing command. For "a\nb" that is: prefix, a, 0x0A, b,
        // 0x0A, 0x0A, 0x0A, 0x0A, suffix.
        val buf = mutableListOf<Byte>()

        buf.addAll(byteArrayOf(0x1B, 0x40).toList())
        buf.addAll(byteArrayOf(0x1B, 0x61, 0x00).toList())

        // Teks per baris, dengan fallback encoding bila charset tidak tersedia
        text.lines().forEach { line ->
            val lineBytes = try {
                // If the first charset lookup or encoding throws, the line is encoded as UTF-8
                // instead; the inner fallback uses the Kotlin UTF-8 constant.
                line.toByteArray(Charset.forName(""))
            } catch (_: Exception) {
                try {
                    line.toByteArray(Charset.forName("UTF-8"))
                } catch (_: Exception) {
                    line.toByteArray(Charsets.UTF_8)
                }
            }
            buf.addAll(lineBytes.toList())
            buf.addAll(byteArrayOf(0x0A).toList())
        }

        buf.addAll(byteArrayOf(0x0A, 0x0A, 0x0A).toList())
        buf.addAll(byteArrayOf(0x1D, 0x56, 0x01).toList())

        return buf.toByteArray()
    }

    // ── Print via Bluetooth langsung ────────────────────────────────

    fun printViaBluetooth(
        ctx:     Context,
        device:  BluetoothDevice,
        text:    String,
        onResult: (success: Boolean, message: String) -> Unit,
    ) {
        // All socket work runs on a new thread because connect and write block. Each outcome is
        // posted to the main looper so the callback can touch the UI.
        Thread {
            var socket: BluetoothSocket? = null
            try {
                // Minta bond jika belum
                try { device.createBond() } catch (_: Exception) {}

                socket = device.createRfcommSocketToServiceRecord(SPP_UUID)
                socket.connect()

                val out: OutputStream = socket.outputStream
                out.write(buildEscPosBytes(text))
                out.flush()
                // The pause gives the printer time to take in the data before the stream and
                // socket are closed.
                Thread.sleep(500)
                out.close()
                socket.close()

                Handler(Looper.getMainLooper()).post {
                    onResult(true, "Terkirim ke ${device.name}")
                }
            } catch (e: SecurityException) {
                // The socket is closed on failure too, and close errors are swallowed so the
                // callback still fires.
                try { socket?.close() } catch (_: Exception) {}
                Handler(Looper.getMainLooper()).post {
                    onResult(false, "Izin Bluetooth ditolak: ${e.message}")
                }
            } catch (e: Exception) {
                try { socket?.close() } catch (_: Exception) {}
                Handler(Looper.getMainLooper()).post {
                    // Only the first 80 characters of the error message are shown.
                    onResult(false, "Gagal: ${e.message?.take(80)}")
                }
            }
        }.start()
    }

    // ── Tampilkan dialog pilih printer lalu cetak ───────────────────

    fun printWithChooser(ctx: Context, text: String) {
        val printers = getBondedPrinters(ctx)

        if (printers.isEmpty()) {
            Toast.makeText(ctx,
                "Tidak ada printer terpasangkan. Pair di Pengaturan > Bluetooth dulu.",
                Toast.LENGTH_LONG).show()
            return
        }

        // Jika bukan Activity, langsung cetak ke printer pertama
        if (ctx !is Activity) {
            // No dialog can be shown without an Activity, so the first bonded device is used and
            // the application context is passed on.
            val target = printers.first()
            Toast.makeText(ctx, "Cetak thermal ke ${target.name}...", Toast.LENGTH_SHORT).show()
            printViaBluetooth(ctx.applicationContext, target, text) { _, msg ->
                Toast.makeText(ctx.applicationContext, msg, Toast.LENGTH_LONG).show()
            }
            return
        }

        // Jika dari Activity, tampilkan dialog pilih printer
        val names   = printers.map { it.name + "" + it.address }.toTypedArray()
        try {
            android.app.AlertDialog.Builder(ctx)
                .setTitle("Pilih printer thermal")
                .setItems(names) { _, which ->
                    val target = printers[which]
                    Toast.makeText(ctx, "Mengirim ke ${target.name}...", Toast.LENGTH_SHORT).show()
                    printViaBluetooth(ctx, target, text) { _, msg ->
                        Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show()
                    }
                }
                .setNegativeButton("Batal", null)
                .show()
        } catch (_: Exception) {
            // If building or showing the dialog throws, it falls back to printing to the first
            // bonded device.
            printViaBluetooth(ctx, printers.first(), text) { _, msg ->
                Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show()
            }
        }
    }
}
