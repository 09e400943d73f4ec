/*
 * Tests that a sticker tile draws its picture from a data URI and leaves an entry in StickerCache.
 * The PNG is made from a real Bitmap under Robolectric's native graphics mode, and the app is a
 * plain Application. The test does not sign in; SignedInModel only supplies the activity rule
 * around the compose rule.
 */
package app.ui.compose

import android.app.Application
import android.graphics.Bitmap
import android.util.Base64
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.unit.dp
import androidx.test.core.app.ApplicationProvider
import app.media2.StickerCache
import java.io.ByteArrayOutputStream
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import su.garrotec.viewmodel.SignedInModel
import su.garrotec.viewmodel.StickerItem

/** Job: a sticker tile of the tray draws its picture through CachedImageLoader, which keeps it in the sticker cache. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StickerPreviewTest {
    private val compose = createComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    @Test
    fun aStickerIsDrawnFromItsDataAndCached() {
        // Compresses an 8×8 ARGB bitmap to PNG at quality 100 in memory.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        // NO_WRAP keeps the base64 text on one line, so the data URI has no line breaks.
        val data = "data:image/png;base64," + Base64.encodeToString(png, Base64.NO_WRAP)
        // The StickerItem is given an id, the name «Кот» and the data URI.
        compose.setContent { StickerPreview(StickerItem("s1", "Кот", data), Modifier.size(64.dp)) }
        // Waits until a node described by the sticker's name is present.
        compose.waitUntil(5_000) { compose.onAllNodesWithContentDescription("Кот").fetchSemanticsNodes().isNotEmpty() }
        // keyFor must give a key for this data URI (!! fails otherwise), and the cache's limit
        // must hold an entry under that key.
        assertNotNull(StickerCache.limit.get(StickerCache.keyFor(data)!!))
    }
}
