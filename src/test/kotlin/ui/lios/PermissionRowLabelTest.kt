package ui.lios

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import lios.AppCapability
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import su.garrotec.viewmodel.SignedInModel

/** Job: a capability asked in the install dialog reads as its label (PermissionText), not as its manifest key. */
@RunWith(RobolectricTestRunner::class)
class PermissionRowLabelTest {
    private val compose = createComposeRule()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    @Test
    fun aRequestedCapabilityShowsItsLabel() {
        compose.setContent { permissionRow(AppCapability.WRITE_CLIPBOARD, false, "чтобы копировать заметки") {} }
        compose.onNodeWithText("запись в буфер обмена").assertExists()
        compose.onNodeWithText("чтобы копировать заметки").assertExists()
    }
}
