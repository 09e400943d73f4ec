/*
 * Tests the search bar's IME action on its own, with a plain view model and a bare LazyColumn in
 * place of the whole chat screen. The model is searched first; the bar is then composed with the
 * query text and a current hit index, and the IME action on its field must set scrollToMsgId to
 * that hit's message.
 */
package app.ui.compose

import android.app.Application
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.performImeAction
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.Message
import su.garrotec.viewmodel.SignedInModel

/** Job: the chat search field's «Поиск» key (KeyboardSearchAction) re-applies the current hit and points the chat at it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChatSearchKeyTest {
    private val compose = createComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    /**
     * The rule chain built by SignedInModel.activityRule wraps the compose rule and prepares the
     * activity that the compose rule starts.
     */
    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    @Test
    fun theSearchKeyShowsTheCurrentHit() {
        // A fresh ViewModelStore and the Android factory give a model that belongs to no activity.
        val vm = ViewModelProvider(ViewModelStore(), ViewModelProvider.AndroidViewModelFactory(app))[GarrotecViewModel::class.java]
        vm.messages += Message("m1", "hello there", "a")
        vm.messages += Message("m2", "Hello again", "a")
        // «hello» matches both messages regardless of case, giving hit 0 for m1 and hit 1 for m2.
        vm.searchInChat("hello")
        compose.setContent {
            val listState = rememberLazyListState()
            // The list has one more item than there are messages and gives the bar a list state to
            // scroll.
            LazyColumn(state = listState) { items(vm.messages.size + 1) {} }
            // The index state starts at 1, the second hit, so m2 is the expected target of the IME
            // action.
            ChatSearchBarContent(vm, remember { mutableStateOf("hello") }, remember { mutableIntStateOf(1) }, remember { FocusRequester() },
                rememberCoroutineScope(), listState, null, remember { mutableStateOf(true) }, remember { mutableStateOf("") })
        }
        compose.onNode(hasSetTextAction()).performImeAction()
        compose.waitForIdle()
        assertEquals("m2", vm.scrollToMsgId)
    }
}
