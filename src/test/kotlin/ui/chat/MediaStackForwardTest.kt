package ui.chat

import android.app.Application
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.dp
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import su.garrotec.viewmodel.Friend
import su.garrotec.viewmodel.Message
import su.garrotec.viewmodel.SignedInModel

/**
 * In the photo stack overlay a tap on a friend forwards the marked photos to them through
 * MessageTapLambda and ForwardMessagesHandler, and the friend shows as sent.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w320dp-h640dp")
class MediaStackForwardTest {
    private val compose = createComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    @Test
    fun tappingAFriendForwardsTheMarkedPhotos() {
        val sent = mutableListOf<Pair<List<String>, List<String>>>()
        compose.setContent {
            MediaStackOverlay(
                listOf(Message("p-1", "", "pk-me", image = "a")), mutableStateListOf(Friend("pk-bob", "bob")),
                { null }, {}, { photos, to -> sent += photos.map { it.id } to to }, {},
            )
        }
        // With nothing marked a tap sends nothing.
        compose.onNodeWithText("bob").performClick()
        compose.runOnIdle { assertEquals(emptyList<Any>(), sent) }
        // The photo grid (the second scrollable, after the friends) has one column at this width:
        // the mark toggle is the tile's top-end corner.
        compose.onAllNodes(hasScrollAction())[1].performTouchInput {
            click(Offset(right - 24.dp.toPx(), top + 24.dp.toPx()))
        }
        compose.onNodeWithContentDescription("Отмечено").assertExists()
        compose.onNodeWithText("bob").performClick()
        compose.runOnIdle { assertEquals(listOf(listOf("p-1") to listOf("pk-bob")), sent) }
        compose.onNodeWithText("отправлено").assertExists()
    }

    /** A second tap on a photo's mark circle takes the mark off again. */
    @Test
    fun aSecondTapOnTheMarkUnmarksThePhoto() {
        compose.setContent {
            MediaStackOverlay(
                listOf(Message("p-1", "", "pk-me", image = "a")), mutableStateListOf(Friend("pk-bob", "bob")),
                { null }, {}, { _, _ -> }, {},
            )
        }
        val grid = compose.onAllNodes(hasScrollAction())[1]
        grid.performTouchInput { click(Offset(right - 24.dp.toPx(), top + 24.dp.toPx())) }
        compose.onNodeWithContentDescription("Отмечено").assertExists()
        compose.onNodeWithText("Выбрано 1 фото").assertExists()
        grid.performTouchInput { click(Offset(right - 24.dp.toPx(), top + 24.dp.toPx())) }
        compose.onNodeWithContentDescription("Отмечено").assertDoesNotExist()
        compose.onNodeWithText("Перетащите фото к аватару друга").assertExists()
    }

    /** A photo dragged onto a friend goes to them through FriendAttachAction. */
    @Test
    fun aPhotoDroppedOnAFriendIsSentToThem() {
        val sent = mutableListOf<Pair<List<String>, List<String>>>()
        compose.setContent {
            MediaStackOverlay(
                listOf(Message("p-1", "", "pk-me", image = "a")), mutableStateListOf(Friend("pk-bob", "bob")),
                { null }, {}, { photos, to -> sent += photos.map { it.id } to to }, {},
            )
        }
        // The friend's tile is centred 10dp under its avatar's initial.
        val avatar = compose.onNodeWithText("B").fetchSemanticsNode().boundsInRoot.center
        val target = avatar + Offset(0f, with(compose.density) { 10.dp.toPx() })
        val grid = compose.onAllNodes(hasScrollAction())[1]
        val origin = grid.fetchSemanticsNode().boundsInRoot.topLeft
        grid.performTouchInput {
            down(Offset(centerX, top + 60.dp.toPx()))
            advanceEventTime(1_000)
            moveTo(Offset(centerX - 40f, top + 40.dp.toPx()))
            moveTo(target - origin)
            up()
        }
        compose.runOnIdle { assertEquals(listOf(listOf("p-1") to listOf("pk-bob")), sent) }
        compose.onNodeWithText("отправлено").assertExists()
    }
}
