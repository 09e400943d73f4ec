/*
 * Renders MediaCardStack alone, with tiles that show only their message id, and follows its «N из
 * 3» counter: a left swipe on the first tile moves it to the second card, and a trip to the album
 * and back keeps that card.
 */
package su.garrotec.ui.screens

import android.app.Application
import androidx.compose.material3.Text
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.test.core.app.ApplicationProvider
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import su.garrotec.viewmodel.Message
import su.garrotec.viewmodel.SignedInModel
import ui.chat.ChatAppearance

/** Job: an album's deck/album switch (MediaCardStackContent): a swipe on the deck moves its card, the album shows all, and the deck comes back on the same card. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MediaCardStackTest {
    /**
     * This rule carries no annotation of its own; JUnit runs it only through the chain built
     * below.
     */
    private val compose = createComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    @Test
    fun deckSwipeSurvivesTheAlbum() {
        // Three messages give the counter its «из 3»; their text stays empty because the tile
        // draws only the id.
        val album = listOf(Message("m-1", "", "pk"), Message("m-2", "", "pk"), Message("m-3", "", "pk"))
        compose.setContent { MediaCardStack(album, false, ChatAppearance(), { m, mod -> Text("tile " + m.id, mod) }, { Text("pill") }) }
        compose.onNodeWithText("1 из 3").assertExists()
        compose.onNodeWithText("tile m-1").performTouchInput { swipeLeft() }
        compose.onNodeWithText("2 из 3").assertExists()
        compose.onNodeWithText("Показать все").performClick()
        compose.onNodeWithText("Собрать").performClick()
        // After «Показать все» and then «Собрать», the counter must still read «2 из 3» rather
        // than restart at the first card.
        compose.onNodeWithText("2 из 3").assertExists()
    }
}
