package app.chat

import android.graphics.Bitmap
import android.os.Looper
import android.util.Base64
import androidx.test.core.app.ApplicationProvider
import java.io.ByteArrayOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import su.garrotec.GarrotecApplication
import su.garrotec.LocalServer

/** A photo from a friend, as the socket hands it to the chat list (ConnectWs → onIncomingMessage): its preview keeps the label and gains a thumbnail (SendPreviewLambda). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class IncomingPhotoPreviewTest {
    companion object {
        // The application's API client takes its servers from the setting when it starts.
        @BeforeClass
        @JvmStatic
        fun server() { LocalServer.baseUrl }
    }

    @Test
    fun anIncomingPhotoGetsAThumbnailInTheChatPreview() {
        val cache = ApplicationProvider.getApplicationContext<GarrotecApplication>().chatController
        val jpeg = ByteArrayOutputStream().also { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
        cache.onIncomingMessage("friend-photo", "📷 Фото", "image", false, "", "", "", Base64.encodeToString(jpeg, Base64.NO_WRAP))
        val until = System.currentTimeMillis() + 20_000
        while (cache.previewFlow.value["friend-photo"]?.thumbnailPath.isNullOrBlank() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20)
        }
        val preview = cache.previewFlow.value["friend-photo"]!!
        assertEquals("📷 Фото", preview.text)
        assertNotNull(preview.toString(), cache.loadThumbnailBitmap(preview.thumbnailPath))
    }
}
