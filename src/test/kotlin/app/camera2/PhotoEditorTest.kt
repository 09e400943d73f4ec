package app.camera2

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import java.io.ByteArrayOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import su.garrotec.viewmodel.SignedInModel

/** The photo editor dialog turns, crops and filters a photo and hands back the edited JPEG. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoEditorTest {
    private val compose = createComposeRule()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    /** 300x150 PNG: left half red, right half blue. */
    private fun photo(): ByteArray {
        val bmp = Bitmap.createBitmap(300, 150, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        canvas.drawRect(0f, 0f, 150f, 150f, Paint().apply { color = Color.RED })
        canvas.drawRect(150f, 0f, 300f, 150f, Paint().apply { color = Color.BLUE })
        return ByteArrayOutputStream().also { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
    }

    @Test
    fun turnsCropsFiltersAndSaves() {
        var saved: ByteArray? = null
        compose.setContent { PhotoEditorDialog(photo(), { saved = it }, {}) }
        // The rotate chip turns a quarter counter-clockwise: the blue right half becomes the top.
        compose.onNodeWithText("⟲ Повернуть").performClick()
        compose.onNodeWithText("16:9").performClick()
        compose.onNodeWithText("Ч/Б").performScrollTo().performClick()
        compose.waitForIdle()
        compose.onNodeWithText("Готово").performClick()
        compose.waitUntil(10_000) { saved != null }

        val out = BitmapFactory.decodeByteArray(saved, 0, saved!!.size)
        // 300x150 turned is 150x300; the 16:9 centre crop keeps 150x84.
        assertEquals(150, out.width)
        assertEquals(84, out.height)
        val top = out.getPixel(75, 10)
        val bottom = out.getPixel(75, 74)
        // Black and white: no colour left, and the red (bottom) is a lighter grey than the blue.
        for (p in listOf(top, bottom)) assertTrue("grey $p", Math.abs(Color.red(p) - Color.blue(p)) < 10 && Math.abs(Color.red(p) - Color.green(p)) < 10)
        assertTrue("top ${Color.red(top)} bottom ${Color.red(bottom)}", Color.red(bottom) > Color.red(top) + 20)
    }

    @Test
    fun unreadableBytesCannotBeSavedOnlyCancelled() {
        var saved: ByteArray? = null
        var cancelled = false
        compose.setContent { PhotoEditorDialog(byteArrayOf(1, 2, 3), { saved = it }, { cancelled = true }) }
        // «Готово» cannot make a photo of them: the editor closes through its cancel callback.
        compose.onNodeWithText("Готово").performClick()
        compose.waitUntil(10_000) { cancelled }
        assertNull(saved)
    }
}
