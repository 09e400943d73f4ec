/*
 * Drives the file picker's header in a Robolectric Compose test. openPickerRoute composes the app
 * on the file_picker route. A long press on a grid cell selects it, a tab tap must drop that
 * selection, and OK must turn the shared route state back to chat. Cells are found by their
 * long-click action, since they carry no text.
 */
package app.ui.compose

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import su.garrotec.viewmodel.SignedInModel

@RunWith(RobolectricTestRunner::class)
class FilePickerHeaderTest {
    private val compose = createComposeRule()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    /** The picker's header (FilePickerContent2): a tab tap clears the selection (StateResetAction kind 1); its OK runs the import and closes the picker. */
    @Test
    fun aTabTapClearsTheSelectionAndOkClosesThePicker() {
        val route = openPickerRoute(compose)
        val cells = SemanticsMatcher.keyIsDefined(SemanticsActions.OnLongClick)
        compose.onNodeWithText("Медиафайлы").assertExists()
        // The grid fills asynchronously, so the test waits up to 5 seconds for at least one cell
        // before pressing.
        compose.waitUntil(5_000) { compose.onAllNodes(cells).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(cells)[0].performTouchInput { longClick() }
        // The OK label carries the selection count, so one picked cell shows it with the number 1.
        compose.onNodeWithText("OK   1").assertExists()
        compose.onNodeWithText("Фото").performClick()
        // The count label vanishing shows the tab switch cleared the selection; the cells are then
        // awaited again before the next long press.
        compose.waitUntil(5_000) { compose.onAllNodesWithText("1 выбрано").fetchSemanticsNodes().isEmpty() }
        compose.waitUntil(5_000) { compose.onAllNodes(cells).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(cells)[0].performTouchInput { longClick() }
        compose.onNodeWithText("OK   1").performClick()
        // route is the MutableState handed to the content, so closing the picker shows as its
        // value turning to chat.
        compose.waitUntil(5_000) { route.value == "chat" }
    }
}
