/*
 * Stores a solid red 16x16 bitmap as the poster for "vid-1" and composes the video manager for
 * that id. It then repeatedly renders the root view into a bitmap until red pixels appear. Native
 * graphics mode lets the drawing produce real pixels to read.
 */
package app.ui.compose

import android.graphics.Bitmap
import android.os.Looper
import android.graphics.Canvas
import android.view.View
import androidx.compose.ui.platform.LocalView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import su.garrotec.viewmodel.SignedInModel
import su.garrotec.viewmodel.SignedInScreenTest

/** A profile video that can't be downloaded shows the poster kept for it (ProfilePosterLoader2) in the editor's video slot. */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
class ProfileVideoPosterTest : SignedInScreenTest() {
    @Test
    fun theKeptPosterStandsForAVideoThatCantBeHad() {
        val vm = SignedInModel.signedIn(store)
        val red = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).apply { eraseColor(android.graphics.Color.RED) }
        vm.rememberProfilePoster("vid-1", red)
        lateinit var view: View
        compose.setContent {
            view = LocalView.current
            ProfileComponents.ProfileVideoManager(vm, "vid-1", true, {}, {})
        }
        // Each poll idles the main looper, draws the view on the UI thread, and samples every
        // fourth pixel in each direction for near-pure red, so a poster scaled into the slot is
        // still found.
        compose.waitUntil(20_000) {
            shadowOf(Looper.getMainLooper()).idle()
            val shot = compose.runOnUiThread { Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) } }
            (0 until shot.width step 4).any { x -> (0 until shot.height step 4).any { y -> shot.getPixel(x, y).let { android.graphics.Color.red(it) > 200 && android.graphics.Color.green(it) < 60 && android.graphics.Color.blue(it) < 60 } } }
        }
    }
}
