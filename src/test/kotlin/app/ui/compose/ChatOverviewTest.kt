/*
 * Draws ChatContent on its own, with a view model built directly from a fresh ViewModelStore. It
 * switches to the «Ссылки» tab and checks that tapping a listed link writes the linked message
 * into the picked state handed to ChatContent. The compose rule runs inside SignedInModel's
 * activity rule chain.
 */
package app.ui.compose

import android.app.Application
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.Message
import su.garrotec.viewmodel.SignedInModel

@RunWith(RobolectricTestRunner::class)
class ChatOverviewTest {
    private val compose = createComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    /** The chat's overview (ChatContent): its links tab lists a message by its first link (ChatSectionContent), and a tap picks that message. */
    @Test
    fun linksTabPicksTheLinkedMessage() {
        // A new ViewModelStore and the AndroidViewModelFactory give this test its own view model
        // instance.
        val vm = ViewModelProvider(ViewModelStore(), ViewModelProvider.AndroidViewModelFactory(app))[GarrotecViewModel::class.java]
        val linked = Message("m2", "смотри https://example.org/a и ещё", "peer")
        vm.messages.add(Message("m1", "привет", "me"))
        vm.messages.add(linked)
        // This state is passed to ChatContent; tapping a link is expected to store that link's
        // message here.
        val picked = mutableStateOf<Message?>(null)
        compose.setContent {
            ChatContent(vm, 0, "c1", rememberCoroutineScope(), rememberLazyListState(), LocalContext.current, picked, mutableStateOf(true), mutableStateOf(false))
        }
        compose.onNodeWithText("привет").assertExists()
        compose.onNodeWithText("Ссылки").performClick()
        compose.waitForIdle()
        // After the switch, the link-less message is no longer shown, which shows that the tab
        // filters the list.
        compose.onNodeWithText("привет").assertDoesNotExist()
        compose.onNodeWithText("https://example.org/a").performClick()
        compose.waitForIdle()
        assertEquals(linked, picked.value)
    }
}
