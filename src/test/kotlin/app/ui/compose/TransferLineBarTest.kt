package app.ui.compose

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.dp
import androidx.test.core.app.ApplicationProvider
import app.io.DocTransfer
import app.io.TransferStatus
import app.settings.AppSettings
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import su.garrotec.viewmodel.SignedInModel

/** Job: a document upload's progress line draws its bar (TransferLineBar) up to the done fraction of the track. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TransferLineBarTest {
    private val compose = createComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    @Test
    fun aHalfDoneUploadFillsHalfTheTrack() {
        // 100 and 50 are the sizes that make this upload half done, so the fill should stop near
        // the middle of the track.
        val half = DocTransfer("chat:1:a", "a.pdf", "application/pdf", true, TransferStatus.ENCRYPT, 100L, 50L)
        lateinit var view: View
        compose.setContent {
            view = LocalView.current
            Box(Modifier.background(Color.Black)) { DocTransferLine(half, Color.Red, Modifier.width(200.dp)) }
        }
        compose.waitForIdle()
        // The drawing runs on the UI thread, and the bitmap has the host view's size so getPixel
        // uses the same pixel coordinates as the layout.
        val shot = compose.runOnUiThread { Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) } }
        // The row 3 dp down is taken to lie inside the bar. w converts the 200 dp width to pixels
        // so that samples can be placed by fraction; at density 1 the two samples fall at x = 40
        // and x = 160.
        val y = with(compose.density) { 3.dp.toPx() }.toInt()
        val w = with(compose.density) { 200.dp.toPx() }
        // Red up to the done half of the track, the dark track after it.
        assertTrue(android.graphics.Color.red(shot.getPixel((w * 0.2f).toInt(), y)) > 128)
        // 0.8 of the width is past the 0.5 fill. The 128 and 80 cut-offs leave a margin for
        // anti-aliased edges.
        assertTrue(android.graphics.Color.red(shot.getPixel((w * 0.8f).toInt(), y)) < 80)
    }

    @Test
    fun anUploadOfUnknownSizeShowsItsSegmentWithReducedMotion() {
        // No size yet: the moving segment, held at 0.35 to 0.65 of the track while motion is reduced.
        val unknown = DocTransfer("chat:1:b", "b.pdf", "application/pdf", true, TransferStatus.ENCRYPT, 0L)
        // The setting is set before composing so the line reads it on first composition.
        AppSettings.reduceMotion.value = true
        try {
            lateinit var view: View
            compose.setContent {
                view = LocalView.current
                Box(Modifier.background(Color.Black)) { DocTransferLine(unknown, Color.Red, Modifier.width(200.dp)) }
            }
            compose.waitForIdle()
            val shot = compose.runOnUiThread { Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) } }
            val y = with(compose.density) { 3.dp.toPx() }.toInt()
            val w = with(compose.density) { 200.dp.toPx() }
            // 0.5 lies inside the held 0.35–0.65 segment and 0.2 lies before it. At w = 200 px
            // these samples are x = 100 and x = 40.
            assertTrue(android.graphics.Color.red(shot.getPixel((w * 0.5f).toInt(), y)) > 128)
            assertTrue(android.graphics.Color.red(shot.getPixel((w * 0.2f).toInt(), y)) < 80)
        } finally {
            AppSettings.reduceMotion.value = false
        }
    }
}
