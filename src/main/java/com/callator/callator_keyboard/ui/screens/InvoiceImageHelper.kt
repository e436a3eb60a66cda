/*
 * Draws a receipt on a 1080 px wide bitmap and shares it as a PNG. createInvoiceBitmapWithConfig
 * reads the store details with loadReceiptConfig and hands them to createInvoiceBitmap. That
 * method first sizes the bitmap from the content, then draws top to bottom by moving one y cursor
 * down. Several Paint objects change alignment or size partway through, so later sections depend
 * on the state earlier ones leave behind. shareInvoiceImage stores a bitmap in the cache directory
 * and offers it through a FileProvider URI.
 */
package com.callator.callator_keyboard.ui.screens

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Typeface
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream

/**
 * Renders invoice/receipt as Bitmap image.
 */
object InvoiceImageHelper {

    /**
     * Create invoice image with receipt config (logo, address, phone, footer)
     */
    fun createInvoiceBitmap(
        context: Context,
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
        footer: String = "Terima kasih\nBarang tidak dapat ditukar/dikembalikan",
        logoUri: String? = null
    ): Bitmap {
        // A logo that cannot be opened or decoded leaves logoBitmap null. The receipt is then
        // drawn without the logo area instead of failing.
        val logoBitmap = if (logoUri != null) try {
            context.contentResolver.openInputStream(android.net.Uri.parse(logoUri))?.use {
                BitmapFactory.decodeStream(it)
            }
        } catch (_: Exception) { null } else null

        val width = 1080
        val padding = 48f

        // ── Paints ──
        val titlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.BLACK
            textSize = 48f
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            textAlign = Paint.Align.CENTER
        }
        val subtitlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#71717A")
            textSize = 28f
            textAlign = Paint.Align.CENTER
        }
        val headerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.BLACK
            textSize = 30f
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        }
        val bodyPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.BLACK
            textSize = 30f
        }
        val smallPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#71717A")
            textSize = 26f
        }
        // Makes 12 px dashes with 12 px gaps, used between order info, items and totals. linePaint
        // draws the solid rules under the header and above the footer.
        val dashPaint = Paint().apply {
            color = Color.parseColor("#E4E4E7")
            strokeWidth = 2f
            style = Paint.Style.STROKE
            pathEffect = DashPathEffect(floatArrayOf(12f, 12f), 0f)
        }
        val linePaint = Paint().apply {
            color = Color.parseColor("#E4E4E7")
            strokeWidth = 2f
        }

        // ── Calculate height ──
        val lineH = 36f     // per line
        // The height is estimated before drawing because the bitmap cannot grow, and anything
        // drawn below it is clipped. With a logo and 3 items: 160 + 220 + 252 + 416 = 1048 px. A
        // new row needs a matching increase here.
        var height = 0
        if (logoBitmap != null) height += 160  // logo area
        height += 220      // store header
        if (customer.isNotBlank()) height += 36 // customer line
        height += items.size * 84 // items: name and qty lines
        if (cash > 0) height += 72 // cash and change
        height += 416      // totals, two footer lines and padding
        // Only footer lines past the second add height, 28 px each. A four-line footer adds 56 px.
        height += maxOf(0, footer.split("\n").size - 2) * 28 // further footer lines

        // ARGB_8888 takes 4 bytes per pixel, so a 1048 px tall receipt needs 1080 × 1048 × 4 ≈ 4.5
        // MB.
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)

        // y is the running cursor, starting 108 px down. Text calls use it as the baseline, while
        // the logo uses it as its top edge.
        var y = padding + 60f

        // ── Logo ──
        if (logoBitmap != null) {
            val maxLogoW = 180f; val maxLogoH = 140f
            // Fits the logo inside 180 × 140 without enlarging it. A 720 × 280 logo gets min(0.25,
            // 0.5, 1) = 0.25 and is drawn 180 × 70, centred.
            val scale = minOf(maxLogoW / logoBitmap.width, maxLogoH / logoBitmap.height, 1f)
            val lw = logoBitmap.width * scale; val lh = logoBitmap.height * scale
            val lx = (width - lw) / 2f
            canvas.drawBitmap(logoBitmap,
                android.graphics.Rect(0, 0, logoBitmap.width, logoBitmap.height),
                android.graphics.RectF(lx, y, lx + lw, y + lh), null)
            y += lh + 16f
        }

        // ── Store header ──
        canvas.drawText(storeName, width / 2f, y, titlePaint); y += 40f
        // Address and phone are joined with a bullet, leaving out blank ones. If both are blank
        // nothing is drawn, but the 30 px below is still skipped.
        val addrLine = listOf(address, phone).filter { it.isNotBlank() }.joinToString("  •  ")
        if (addrLine.isNotBlank()) { canvas.drawText(addrLine, width / 2f, y, subtitlePaint) }
        y += 30f
        canvas.drawLine(padding, y, width - padding, y, linePaint); y += 36f

        // ── Order info ──
        smallPaint.textAlign = Paint.Align.LEFT
        // smallPaint was set to left alignment just above. The item detail and cash labels rely on
        // it staying that way until the footer.
        canvas.drawText("No: $orderId", padding, y, smallPaint); y += lineH
        canvas.drawText("Tgl: $date", padding, y, smallPaint); y += lineH
        if (customer.isNotBlank()) { canvas.drawText("Cust: $customer", padding, y, smallPaint); y += lineH }
        canvas.drawLine(padding, y + 12f, width - padding, y + 12f, dashPaint); y += 48f

        // ── Items ──
        bodyPaint.textAlign = Paint.Align.LEFT
        headerPaint.textAlign = Paint.Align.LEFT
        for ((name, qty, price) in items) {
            // Names longer than 28 characters are cut to 28 plus an ellipsis.
            val nm = if (name.length > 28) "${name.take(28)}…" else name
            canvas.drawText(nm, padding, y, bodyPaint); y += lineH
            // Each item uses two rows. The second shows quantity × unit price on the left and the
            // line total on the right; qty 3 at 5000 prints formatRp(15000).
            canvas.drawText("$qty × ${NotaHelper.formatRp(price)}", padding, y, smallPaint)
            // bodyPaint turns right-aligned only for the amount, then goes back to left, because
            // the next item's name is drawn with it.
            bodyPaint.textAlign = Paint.Align.RIGHT
            canvas.drawText(NotaHelper.formatRp(qty * price), width - padding, y, bodyPaint)
            bodyPaint.textAlign = Paint.Align.LEFT
            y += lineH + 12f
        }
        canvas.drawLine(padding, y + 12f, width - padding, y + 12f, dashPaint); y += 60f

        // ── Totals ──
        headerPaint.textSize = 36f
        // headerPaint stays at 36 px after this, and it is not used again below.
        canvas.drawText("TOTAL", padding, y, headerPaint)
        headerPaint.textAlign = Paint.Align.RIGHT
        canvas.drawText(NotaHelper.formatRp(total), width - padding, y, headerPaint)
        headerPaint.textAlign = Paint.Align.LEFT
        y += 48f

        // Cash and change rows appear only when cash is positive. The change is shown as passed in
        // and is not computed here.
        if (cash > 0) {
            // Amounts in these rows use 28 px, and their labels use smallPaint.
            bodyPaint.textSize = 28f
            canvas.drawText("Tunai", padding, y, smallPaint)
            bodyPaint.textAlign = Paint.Align.RIGHT
            canvas.drawText(NotaHelper.formatRp(cash), width - padding, y, bodyPaint)
            bodyPaint.textAlign = Paint.Align.LEFT
            y += lineH
            canvas.drawText("Kembalian", padding, y, smallPaint)
            bodyPaint.textAlign = Paint.Align.RIGHT
            canvas.drawText(NotaHelper.formatRp(change), width - padding, y, bodyPaint)
            bodyPaint.textAlign = Paint.Align.LEFT
            y += lineH
        }

        // ── Footer ──
        canvas.drawLine(padding, y + 24f, width - padding, y + 24f, linePaint); y += 64f
        subtitlePaint.textAlign = Paint.Align.CENTER

        // Handle multi-line footer from user config
        val footerLines = footer.split("\n")
        for ((i, line) in footerLines.withIndex()) {
            // The first footer line uses subtitlePaint at 28 px. Later lines reuse smallPaint,
            // centred and shrunk to 24 px, and nothing drawn after the footer uses it.
            val paint = if (i == 0) subtitlePaint else {
                smallPaint.textAlign = Paint.Align.CENTER
                smallPaint.textSize = 24f
                smallPaint
            }
            canvas.drawText(line, width / 2f, y, paint)
            // Gives 32 px after the first footer line and 28 px after each later one.
            y += if (i == 0) 32f else 28f
        }

        return bitmap
    }

    /**
     * Load config and create invoice with receipt config
     */
    fun createInvoiceBitmapWithConfig(
        context: Context,
        orderId: String,
        date: String,
        customer: String,
        items: List<Triple<String, Int, Int>>,
        total: Int,
        cash: Int = 0,
        change: Int = 0
    ): Bitmap {
        // Store name, address, phone, footer and logo all come from the stored config, replacing
        // the defaults of createInvoiceBitmap.
        val config = loadReceiptConfig(context)
        return createInvoiceBitmap(
            context, config.storeName, orderId, date, customer,
            items, total, cash, change,
            address = config.address,
            phone = config.phone,
            footer = config.footer,
            logoUri = config.logoUri
        )
    }

    /**
     * Save bitmap to cache and share via the system chooser
     */
    fun shareInvoiceImage(context: Context, bitmap: Bitmap, orderId: String) {
        try {
            val cacheDir = File(context.cacheDir, "images")
            cacheDir.mkdirs()
            // The file name comes from orderId, so sharing the same order again overwrites the
            // earlier image.
            val file = File(cacheDir, "invoice_$orderId.png")
            // PNG is lossless, so the quality value of 100 has no effect. use closes the stream
            // even if compress throws.
            FileOutputStream(file).use { out ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
            }

            // The authority must match a FileProvider declared as packageName + ".fileprovider"
            // with a path covering cache/images. Otherwise getUriForFile throws and no chooser
            // appears.
            val uri = FileProvider.getUriForFile(
                context, "${context.packageName}.fileprovider", file
            )

            val intent = Intent(Intent.ACTION_SEND).apply {
                type = "image/png"
                putExtra(Intent.EXTRA_STREAM, uri)
                // Without this grant the receiving app cannot read the content URI.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }

            context.startActivity(Intent.createChooser(intent, "Bagikan Invoice"))
        } catch (e: Exception) {
            // Any failure in saving or sharing is only printed, so the user sees neither a chooser
            // nor an error.
            e.printStackTrace()
        }
    }
}
