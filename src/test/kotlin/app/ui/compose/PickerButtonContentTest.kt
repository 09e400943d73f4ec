/*
 * Opens the media picker route through openPickerRoute and long-presses the first long-clickable
 * node to pick an item. It then finds the send button by its size and clicks it, expecting the
 * route state to switch back to "chat". Every wait is bounded at 5 s.
 */
package app.ui.compose

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.dp
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import su.garrotec.viewmodel.SignedInModel

@RunWith(RobolectricTestRunner::class)
class PickerButtonContentTest {
    private val compose = createComposeRule()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    /** With a photo picked, the round send button of the picker's top bar sends it and the route returns to the chat. */
    @Test
    fun theRoundSendButtonSendsThePickedPhoto() {
        val route = openPickerRoute(compose)
        val longClickable = SemanticsMatcher.keyIsDefined(SemanticsActions.OnLongClick)
        compose.waitUntil(5_000) { compose.onAllNodes(longClickable).fetchSemanticsNodes().isNotEmpty() }
        // The first node with a long-click action is taken as a picker item, and a long press
        // picks it.
        compose.onAllNodes(longClickable)[0].performTouchInput { longClick() }
        // The round button is the 42dp clickable circle.
        val side = with(compose.density) { 42.dp.roundToPx() }
        // Matches a node whose measured width and height are both exactly 42dp in pixels and that
        // has a click action. The wait below requires exactly one such node.
        val round = SemanticsMatcher("42dp circle") { it.size.width == side && it.size.height == side && SemanticsActions.OnClick in it.config }
        compose.waitUntil(5_000) { compose.onAllNodes(round).fetchSemanticsNodes().size == 1 }
        compose.onNode(round).performClick()
        compose.waitUntil(5_000) { route.value == "chat" }
    }
}
