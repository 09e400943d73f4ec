/*
 * Composes the forward dialog on its own with two friends and a message, and records each public
 * key its pick callback receives. Tapping bob's row must yield his key exactly once, not carol's.
 */
package app.ui.compose

import android.app.Application
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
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

/** Forwarding a message: the dialog lists the friends (FriendPickerList) and hands over the one tapped. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ForwardDialogTest {
    private val compose = createComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    @Test
    fun theTappedFriendIsTheOneForwardedTo() {
        // Collects every key the dialog hands over, so a one-element list also proves a single
        // call.
        val picked = mutableListOf<String>()
        val bob = Friend("pk-bob", "bob")
        compose.setContent {
            // The empty lambda is not checked here; the trailing lambda is the pick callback that
            // records the key.
            MessageDialogs.ForwardMessageDialog(Message("m1", "Привет", "pk-eve"), arrayListOf(Friend("pk-carol", "carol"), bob), {}) { picked += it.publicKey }
        }
        compose.onNodeWithText("bob").performClick()
        assertEquals(listOf("pk-bob"), picked)
    }
}
