/*
 * Puts a bitmap into the cache under the node's media key before composing, so the photo node
 * finds it already loaded. The test then waits until the image's content description appears.
 */
package pelvivel

import android.graphics.Bitmap
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import app.ui.compose.PelviVelPhotoViewKt
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import su.garrotec.viewmodel.SignedInModel

/** A PelviVel page's photo node shows the bot's picture from its media once it is loaded. */
@RunWith(RobolectricTestRunner::class)
class PelviVelPhotoTest {
    private val compose = createComposeRule()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    @Test
    fun aPhotoNodeShowsItsLoadedMedia() {
        // The key must equal the node's media field exactly. A 4×4 bitmap is enough, since only
        // the image's presence is checked.
        PelviVelPhotoViewKt.maxCacheSize.put("bot/cat.jpg", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888))
        val spec = UiParser.parseScreen(UiParser.PREFIX + """{"id": "s", "body": [{"type": "photo", "media": "bot/cat.jpg", "ratio": 1.5}]}""")!!
        compose.setContent {
            CompositionLocalProvider(PelviVelLocals.localPelviVelState provides StateStore(spec.state)) { PelviVelView.PelviVelNodeView(spec.body[0], spec.theme, {}) }
        }
        // Polls for up to 5000 ms because the image may appear only after a later recomposition.
        // waitUntil throws if the description never shows.
        compose.waitUntil(5000) { compose.onAllNodes(androidx.compose.ui.test.hasContentDescription("фотография бота")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription("фотография бота").assertExists()
    }
}
