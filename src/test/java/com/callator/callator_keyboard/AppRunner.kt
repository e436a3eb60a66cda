package com.callator.callator_keyboard

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.WindowManagerGlobal
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.printToString
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/**
 * The start command (not part of `mvn test`, its name matches no surefire include):
 *   mvn -q test -Dtest=AppRunner
 * Launches MainActivityCompose under Robolectric, prints the texts on screen and writes
 * target/screens/kasir.png. Real pixels need Robolectric's NATIVE graphics, whose native library
 * (nativeruntime 1.0.19) exists for x86_64 only; elsewhere the texts are printed and no PNG is written.
 */
class AppRunner {
    @Test
    fun run() {
        val native = System.getProperty("os.arch") in setOf("amd64", "x86_64")
        System.setProperty("robolectric.graphicsMode", if (native) "NATIVE" else "LEGACY")
        val result = JUnitCore.runClasses(Screen::class.java)
        result.failures.forEach { println(it.trace) }
        assertTrue(result.wasSuccessful())
    }

    @RunWith(RobolectricTestRunner::class)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    class Screen {
        @get:Rule
        val rule = createAndroidComposeRule<MainActivityCompose>()

        @Test
        fun kasir() {
            rule.waitForIdle()
            println(rule.onNode(isRoot()).printToString(Int.MAX_VALUE))
            if (System.getProperty("robolectric.graphicsMode") != "NATIVE") return
            val view = WindowManagerGlobal.getInstance().windowViews.first()
            val bmp = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bmp))
            val f = File("target/screens/kasir.png").apply { parentFile!!.mkdirs() }
            f.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("wrote ${f.path} ${bmp.width}x${bmp.height}")
        }
    }
}
