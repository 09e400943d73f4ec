/*
 * Drives the chat's music mini player with a left swipe and then an up swipe, and checks that
 * exactly a like and then a pin fired, in that order. Each callback under test writes its own
 * label into one shared list, so any extra or missing call shows up in the final comparison. The
 * content runs under the rule chain built by SignedInModel.activityRule around the compose rule.
 */
package ui.chat

import android.app.Application
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.compose.ui.test.swipeUp
import androidx.test.core.app.ApplicationProvider
import app.ui.compose.MusicMessage
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import su.garrotec.viewmodel.SignedInModel

/**
 * The chat's music mini player swipes through SwipeGestureLambda: left past
 * the threshold likes the track (SwipeThresholdAnimation), up pins an unpinned player
 * (offsetBounceAnimation).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w411dp-h914dp")
class MiniPlayerSwipeTest {
    private val compose = createComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    @Test
    fun swipesLikeAndPin() {
        // Records both which callbacks fired and in what order; a dismiss, unpin or forward here
        // would fail the assertion.
        val calls = mutableListOf<String>()
        compose.setContent {
            MusicMiniPlayer(
                MusicMessage("t1", "Кино", "Группа крови", "/api/media/t1", 95), false, {}, { calls += "pin" }, { calls += "unpin" },
                { calls += "dismiss" }, {}, false, { calls += "like" }, { calls += "forward" },
            )
        }
        // A 300-pixel drag leftward from the row's centre; waitForIdle lets any settle animation
        // finish, so the like is recorded before the up swipe starts.
        compose.onNodeWithText("Кино").performTouchInput { swipeLeft(centerX, centerX - 300f) }
        compose.waitForIdle()
        // The same 300-pixel length upward, expected to give pin rather than unpin or dismiss.
        compose.onNodeWithText("Кино").performTouchInput { swipeUp(centerY, centerY - 300f) }
        compose.waitForIdle()
        assertEquals(listOf("like", "pin"), calls)
    }
}
