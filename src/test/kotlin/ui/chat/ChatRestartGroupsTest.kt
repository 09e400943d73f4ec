package ui.chat

import android.app.Application
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ApplicationProvider
import app.ui.compose.StickerDefaults
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import su.garrotec.viewmodel.SignedInModel

/**
 * The chat helpers' restart groups recompose through their restart lambdas: the
 * peer-activity glyph's (ListOrItemLambda) and the emoji panel's (DispatchLambda 0) redraw them with
 * the arguments they hold.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChatRestartGroupsTest {
    private val compose = createComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    @Test
    fun restartLambdasRedrawWithTheirArguments() {
        compose.setContent {
            val palette = StickerDefaults.neonPalette()
            Column {
                // What the runtime calls when the restart groups of cyclingGlyph and ChatEmojiPanel recompose.
                (ListOrItemLambda(listOf("🎤", "🎧"), 60_000, 0, 0) as (Composer, Int) -> Unit)(currentComposer, 0)
                (DispatchLambda(palette, listOf("🙃🙃"), {}, Modifier, {}, {}, {}, 0) as (Composer, Int) -> Unit)(currentComposer, 0)
            }
        }
        compose.onNodeWithText("🎤").assertExists()
        compose.onNodeWithText("🙃🙃").assertExists()
        compose.onNodeWithText("⌫").assertExists()
    }

    /** The reply banner's and the charged emoji cell's restart groups recompose through ComposeCallSite (kinds 1 and 0). */
    @Test
    fun composeCallSiteRedrawsTheReplyBannerAndTheEmojiCell() {
        compose.setContent {
            Column {
                (ComposeCallSite("m-1", "Как дела?", "bob", false, {}, 0) as (Composer, Int) -> Unit)(currentComposer, 0)
                (ComposeCallSite("🔥", StickerDefaults.neonPalette(), true, {}, {}, 0, 0) as (Composer, Int) -> Unit)(currentComposer, 0)
            }
        }
        compose.onNodeWithText("Как дела?", substring = true).assertExists()
        compose.onNodeWithText("🔥").assertExists()
    }
}
