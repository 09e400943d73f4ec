/*
 * Renders AnimatedEmoji in ONCE mode with the compose clock under manual control. It compares the
 * width of the emoji's text node before any frame runs with its width after three seconds of
 * frames. The width must more than double, which shows the grow-in ran through.
 */
package app.emoji

import android.app.Application
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import su.garrotec.viewmodel.SignedInModel

/** An animated emoji grows in (EmojiLayerTransform) as its frame loop (EmojiAnimationLoop, FrameProgressCallback) runs. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AnimatedEmojiTest {
    private val compose = createComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    @Test
    fun theEmojiGrowsInAsItsFramesRun() {
        // With autoAdvance off, no frame runs until advanceTimeBy, so the first width is read at
        // the animation's start.
        compose.mainClock.autoAdvance = false
        compose.setContent { AnimatedEmoji("🔥", Modifier.size(100.dp), 40.sp, AnimationMode.ONCE) }
        val before = compose.onNodeWithText("🔥").fetchSemanticsNode().boundsInRoot.width
        // ONCE runs 1.9 s of frames and stops.
        compose.mainClock.advanceTimeBy(3_000)
        val after = compose.onNodeWithText("🔥").fetchSemanticsNode().boundsInRoot.width
        assertTrue("$before -> $after", after > before * 2)
    }
}
