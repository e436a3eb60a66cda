/*
 * Builds cashier receipts ("nota") as plain text or HTML from order data, taking the store name,
 * address, phone, footer and optional logo from the SharedPreferences file written by Flutter's
 * shared_preferences, whose keys carry a "flutter." prefix. The WithConfig methods load that
 * config and pass it into buildNotaText or buildNotaHtml. The result then goes to shareNota, which
 * opens a send chooser, or to printNota, which renders the HTML in an off-screen WebView and hands
 * it to PrintManager once the page has loaded.
 */
package com.callator.callator_keyboard.ui.screens

import android.content.Context
import android.content.Intent
import android.print.PrintAttributes
import android.print.PrintManager
import android.util.Base64

// ═══════════════════════════════════════════════════════════════
// Nota Helper — Cetak/kirim nota kasir dari keyboard
// Supports receipt config from SharedPreferences (Flutter shared_preferences)
// ═══════════════════════════════════════════════════════════════

fun loadReceiptConfig(ctx: Context): ReceiptConfig {
    // Every string falls back to its built-in default both when the key is absent and when
    // getString returns null. logoUri alone stays null when unset, which makes
    // buildNotaHtmlWithConfig skip the logo.
    val prefs = ctx.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
    return ReceiptConfig(
        storeName = prefs.getString("flutter.receipt_store_name", "CALLATOR STORE") ?: "CALLATOR STORE",
        address = prefs.getString("flutter.receipt_address", "Jl. Callator No. 88") ?: "Jl. Callator No. 88",
        phone = prefs.getString("flutter.receipt_phone", "0812-3456-7890") ?: "0812-3456-7890",
        footer = prefs.getString("flutter.receipt_footer", "Terima kasih\nBarang yang sudah dibeli\ntidak dapat ditukar/dikembalikan") ?: "Terima kasih\nBarang yang sudah dibeli\ntidak dapat ditukar/dikembalikan",
        logoUri = prefs.getString("flutter.receipt_logo_uri", null),
    )
}

object NotaHelper {

    fun formatRp(v: Int): String {
        val nf = java.text.NumberFormat.getCurrencyInstance(java.util.Locale("in", "ID"))
        // The Indonesian currency format adds ",00" cents; that is removed and a space is put
        // after the Rp symbol, so 15000 comes out as something like "Rp 15.000".
        return nf.format(v).replace(",00", "").replace("Rp", "Rp ")
    }

    fun buildNotaText(
        storeName: String = "CALLATOR STORE",
        orderId: String,
        date: String,
        customer: String,
        items: List<Triple<String, Int, Int>>, // name, qty, price
        total: Int,
        cash: Int = 0,
        change: Int = 0,
        address: String = "Jl. Callator No. 88",
        phone: String = "0812-3456-7890",
        footer: String = "Terima kasih\nBarang yang sudah dibeli\ntidak dapat ditukar/dikembalikan",
    ): String {
        val sb = StringBuilder()
        sb.appendLine(storeName)
        // Blank parts are filtered out so no stray bullet appears; address "" with phone "0812"
        // gives just "0812", and the line is skipped when both are blank.
        if (address.isNotBlank() || phone.isNotBlank()) {
            val parts = listOf(address, phone).filter { it.isNotBlank() }
            sb.appendLine(parts.joinToString(" • "))
        }
        sb.appendLine("=".repeat(32))
        sb.appendLine("No: $orderId")
        sb.appendLine("Tgl: $date")
        if (customer.isNotBlank()) sb.appendLine("Cust: $customer")
        sb.appendLine("-".repeat(32))

        items.forEach { (name, qty, price) ->
            val subtotal = qty * price
            // Only the text receipt cuts names to their first 20 characters; buildNotaHtml shows
            // the full name.
            val n = if (name.length > 20) name.take(20) else name
            sb.appendLine(n)
            // For qty 2 at price 5000 this prints "  2 x Rp 5.000 = Rp 10.000".
            sb.appendLine("  $qty x ${formatRp(price)} = ${formatRp(subtotal)}")
        }

        sb.appendLine("-".repeat(32))
        // The total is printed as passed in and is not recomputed from the item subtotals.
        sb.appendLine("TOTAL      : ${formatRp(total)}")
        // The cash and change lines appear only for a positive cash amount. The change is shown as
        // given, not worked out from cash minus total.
        if (cash > 0) {
            sb.appendLine("TUNAI      : ${formatRp(cash)}")
            sb.appendLine("KEMBALIAN  : ${formatRp(change)}")
        }
        sb.appendLine("=".repeat(32))
        // Each newline in the stored footer becomes its own receipt line.
        footer.split("\n").forEach { sb.appendLine(it) }

        return sb.toString()
    }

    fun buildNotaHtml(
        storeName: String = "CALLATOR STORE",
        orderId: String,
        date: String,
        customer: String,
        items: List<Triple<String, Int, Int>>,
        total: Int,
        cash: Int = 0,
        change: Int = 0,
        address: String = "Jl. Callator No. 88",
        phone: String = "0812-3456-7890",
        footer: String = "Terima kasih\nBarang tidak dapat ditukar/dikembalikan",
        logoBase64: String? = null,
    ): String {
        // Typed text is HTML-escaped, so a name with < or & shows as typed.
        val esc = android.text.TextUtils::htmlEncode
        // Each item is a row with its escaped name over a grey "qty × price" line, with the
        // subtotal right-aligned in the second cell.
        val itemsHtml = items.joinToString("") { (name, qty, price) ->
            "<tr><td style=\"padding:4px 0;\">${esc(name)}<br><span style=\"color:#71717A;font-size:11px\">$qty × ${formatRp(price)}</span></td><td style=\"text-align:right;vertical-align:top;padding:4px 0;\">${formatRp(qty * price)}</td></tr>"
        }
        // This follows the same rule as the text receipt: Tunai and Kembalian rows only when cash
        // is above zero. They are spliced in after the TOTAL row.
        val cashHtml = if (cash > 0) {
            "\n            <tr><td style=\"padding:6px 0 2px;border-top:1px dashed #E4E4E7;\">Tunai</td><td style=\"text-align:right;padding:6px 0 2px;border-top:1px dashed #E4E4E7;\">${formatRp(cash)}</td></tr>" +
            "\n            <tr><td style=\"padding:2px 0 6px;\">Kembalian</td><td style=\"text-align:right;padding:2px 0 6px;\">${formatRp(change)}</td></tr>\n        "
        } else ""
        val addressPhone = listOf(address, phone).filter { it.isNotBlank() }.joinToString(" • ").let(esc)
        // Each footer line is escaped on its own before joining, so the inserted <br> tags stay
        // markup and are not escaped.
        val footerHtml = footer.split("\n").joinToString("<br>", transform = esc)

        // The logo, when present, is embedded as a data URI labelled image/png, so no file or
        // network access is needed while rendering.
        return """
            <html><head><meta charset="utf-8"><style>
            body{font-family:monospace,sans-serif;padding:16px;color:#1A1A1E;max-width:280px;margin:auto}
            h1{font-size:16px;text-align:center;margin:0} p{font-size:11px;text-align:center;color:#71717A;margin:4px 0}
            table{width:100%;border-collapse:collapse;font-size:12px;margin-top:8px}
            .total td{font-weight:800;border-top:1px dashed #E4E4E7;padding:8px 0;font-size:13px}
            .footer{font-size:10px;text-align:center;color:#71717A;margin-top:12px;border-top:1px dashed #E4E4E7;padding-top:8px}
            </style></head><body>
            ${if (logoBase64 != null) "<div style=\"text-align:center;margin-bottom:8px\"><img src=\"data:image/png;base64,$logoBase64\" style=\"max-width:80px;max-height:80px;object-fit:contain\"/></div>" else ""}
            <h1>${esc(storeName)}</h1>${if (addressPhone.isNotBlank()) "<p>$addressPhone</p>" else ""}
            <table>
            <tr><td style="font-size:11px;color:#71717A">No: ${esc(orderId)}<br>Tgl: ${esc(date)}${if (customer.isNotBlank()) "<br>Cust: ${esc(customer)}" else ""}</td><td></td></tr>
            </table>
            <table>$itemsHtml
            <tr class="total"><td>TOTAL</td><td style="text-align:right">${formatRp(total)}</td></tr>
            $cashHtml
            </table>
            <div class="footer">$footerHtml</div>
            </body></html>
        """.trimIndent()
    }

    /** Build nota text using current receipt config from SharedPreferences */
    fun buildNotaTextWithConfig(
        ctx: Context,
        orderId: String,
        date: String,
        customer: String,
        items: List<Triple<String, Int, Int>>,
        total: Int,
        cash: Int = 0,
        change: Int = 0,
    ): String {
        // The config is read again on every call, so changes saved on the Flutter side show on the
        // next receipt.
        val c = loadReceiptConfig(ctx)
        return buildNotaText(c.storeName, orderId, date, customer, items, total, cash, change, c.address, c.phone, c.footer)
    }

    /** Build nota HTML using current receipt config from SharedPreferences */
    fun buildNotaHtmlWithConfig(
        ctx: Context,
        orderId: String,
        date: String,
        customer: String,
        items: List<Triple<String, Int, Int>>,
        total: Int,
        cash: Int = 0,
        change: Int = 0,
    ): String {
        val c = loadReceiptConfig(ctx)
        var logoBase64: String? = null
        // Any failure to open or read the logo URI leaves logoBase64 null, and the receipt is
        // built without a logo instead of failing.
        if (c.logoUri != null) {
            try {
                val uri = android.net.Uri.parse(c.logoUri)
                val input = ctx.contentResolver.openInputStream(uri)
                val bytes = input?.use { it.readBytes() }
                if (bytes != null) {
                    // NO_WRAP keeps the Base64 on one line so it can sit inside the img src
                    // attribute.
                    logoBase64 = Base64.encodeToString(bytes, Base64.NO_WRAP)
                }
            } catch (_: Exception) {}
        }
        return buildNotaHtml(c.storeName, orderId, date, customer, items, total, cash, change, c.address, c.phone, c.footer, logoBase64)
    }

    // Share via chooser (WhatsApp, Gmail, dll)
    fun shareNota(ctx: Context, notaText: String) {
        // The receipt is sent as plain text with a fixed subject, and the user picks the target
        // app from the chooser.
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, notaText)
            putExtra(Intent.EXTRA_SUBJECT, "Nota Callator Store")
        }
        ctx.startActivity(Intent.createChooser(intent, "Bagikan Nota"))
    }

    // WebViews whose page is still loading for printing. Held only in a local, one could be
    // collected before its page finished, and no print job would start.
    private val loadingPrints = mutableSetOf<android.webkit.WebView>()

    // Print via Android PrintManager (HTML)
    fun printNota(ctx: Context, html: String, jobName: String = "Nota Callator") {
        // If creating or loading the WebView throws, the catch shares the receipt instead. It
        // passes on only the part after "<body>", so the CSS in the head does not show up in the
        // plain text.
        try {
            val wv = android.webkit.WebView(ctx)
            // Scripts are not needed, because the receipt HTML contains none.
            wv.settings.javaScriptEnabled = false
            wv.webViewClient = object : android.webkit.WebViewClient() {
                // The print adapter is created only after the page finishes, so the job prints the
                // rendered receipt and not an empty view.
                override fun onPageFinished(view: android.webkit.WebView?, url: String?) {
                    try {
                        val pm = ctx.getSystemService(Context.PRINT_SERVICE) as PrintManager
                        val adapter = view?.createPrintDocumentAdapter(jobName)
                        adapter?.let { pm.print(jobName, it, PrintAttributes.Builder().build()) }
                    } catch (_: Exception) {}
                    // This runs whether or not printing started, so the set never keeps a finished
                    // WebView.
                    loadingPrints -= wv
                }
            }
            // The WebView is added before loading starts, so a reference is held for the whole
            // load.
            loadingPrints += wv
            wv.loadDataWithBaseURL(null, html, "text/HTML", "UTF-8", null)
        } catch (_: Exception) {
            // Fallback: share sebagai text, the page's body without its markup
            shareNota(ctx, android.text.Html.fromHtml(html.substringAfter("<body>"), android.text.Html.FROM_HTML_MODE_COMPACT).toString())
        }
    }
}
