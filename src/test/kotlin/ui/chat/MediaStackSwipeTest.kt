package ui.chat

import android.app.Application
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.click
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.compose.ui.test.swipeRight
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import su.garrotec.viewmodel.Message
import su.garrotec.viewmodel.SignedInModel

/**
 * The stacked photos bubble flips through its photos by its swipe
 * (HorizontalDragLambda, OverscrollHapticAction, SlideAnimationLambda): a long swipe brings the
 * next photo to the front, wrapping after the last; a short one slides the card back.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MediaStackSwipeTest {
    private val compose = createComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    @Test
    fun swipingTheFrontCardShowsTheNextPhoto() {
        val photos = listOf(Message("p-1", "", "pk-bob", image = "a"), Message("p-2", "", "pk-bob", image = "b"))
        compose.setContent {
            MediaStackBubble(photos, false, ChatAppearance(), { null }, {}, {}, false)
        }
        compose.onNodeWithText("1 из 2").assertExists()
        // A short drag stays below the snap threshold: the same photo stays in front.
        compose.onRoot().performTouchInput { swipeRight(centerX, centerX + 20f) }
        compose.onNodeWithText("1 из 2").assertExists()
        compose.onRoot().performTouchInput { swipeLeft(centerX, left + 5f) }
        compose.onNodeWithText("2 из 2").assertExists()
        compose.onRoot().performTouchInput { swipeLeft(centerX, left + 5f) }
        compose.onNodeWithText("1 из 2").assertExists()
    }

    /** A tap on the front card opens its photo (TapGestureLambda). */
    @Test
    fun tappingTheFrontCardOpensIt() {
        val photos = listOf(Message("p-1", "", "pk-bob", image = "a"), Message("p-2", "", "pk-bob", image = "b"))
        val opened = mutableListOf<String>()
        compose.setContent { MediaStackBubble(photos, false, ChatAppearance(), { null }, { opened += it.id }, {}, false) }
        compose.onRoot().performTouchInput { click(center) }
        compose.runOnIdle { assertEquals(listOf("p-1"), opened) }
    }

    /** The stack's cards load their photos through ImageFetcher, which loads nothing while the bubble is busy. */
    @Test
    fun theCardsLoadTheirPhotosUnlessTheBubbleIsBusy() {
        val photos = listOf(Message("p-1", "", "pk-bob", image = "a"), Message("p-2", "", "pk-bob", image = "b"))
        val loaded = mutableListOf<String>()
        val busy = mutableStateOf(true)
        compose.setContent {
            MediaStackBubble(photos, false, ChatAppearance(), { loaded += it.id; null }, {}, {}, busy.value)
        }
        compose.runOnIdle { assertEquals(emptyList<String>(), loaded) }
        busy.value = false
        compose.runOnIdle { assertTrue(loaded.toString(), "p-1" in loaded) }
    }
}
