package app.ui.compose

import android.graphics.Bitmap
import android.util.Base64
import androidx.compose.ui.test.onAllNodesWithContentDescription
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import su.garrotec.viewmodel.Message
import su.garrotec.viewmodel.SignedInModel
import su.garrotec.viewmodel.SignedInScreenTest

/** The gallery's photo page loads its photo through the view model (loadChatPhotoJob) and shows it. */
@RunWith(RobolectricTestRunner::class)
class GalleryPhotoLoadTest : SignedInScreenTest() {
    @Test
    fun thePageShowsTheMessagesPhoto() {
        val vm = SignedInModel.signedIn(store)
        // The photo inline, as a data URI of a small PNG.
        val png = java.io.ByteArrayOutputStream().also { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        val photo = Message("p1", "", "me", image = "data:image/png;base64," + Base64.encodeToString(png, Base64.NO_WRAP))
        compose.setContent { galleryPhotoPage(photo, vm) }
        compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("Фото").fetchSemanticsNodes().isNotEmpty() }
    }
}
