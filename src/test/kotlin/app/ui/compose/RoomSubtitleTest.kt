/*
 * Tests two composables of ChannelRoomDialog without a signed-in session: the room header's
 * subtitle and the avatar viewer's change action. Each test builds a GarrotecViewModel from a
 * fresh ViewModelStore through the Android factory, and a ChannelGroupChat with 12 messages in a
 * channel titled «Новости». The composable functions are called directly, with currentComposer and
 * 0 passed explicitly as their trailing arguments.
 */
package app.ui.compose

import android.app.Application
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.test.core.app.ApplicationProvider
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import su.garrotec.viewmodel.ChannelGroupChat
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.SignedInModel

/** Job: a channel room's header counts its messages in Russian plural forms (Plurals.ru); its avatar viewer (AvatarViewerSurface) changes the avatar. */
@RunWith(RobolectricTestRunner::class)
class RoomSubtitleTest {
    private val compose = createComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    @Test
    fun theHeaderCountsTheRoomsMessages() {
        // A new ViewModelStore per test means no view model instance is shared between the two
        // tests.
        val vm = ViewModelProvider(ViewModelStore(), ViewModelProvider.AndroidViewModelFactory(app))[GarrotecViewModel::class.java]
        val room = ChannelGroupChat("g-1", "ch-1", "Обсуждение", messageCount = 12, channelTitle = "Новости")
        compose.setContent { ChannelRoomDialog.roomHeader(vm, room, AppTheme.ChannelPalette(), {}, {}, {}, {}, {}, currentComposer, 0) }
        // A messageCount of 12 must take the genitive plural «сообщений», the form used for 5
        // through 20. It is joined to «Канал «Новости»» by a middle dot.
        compose.onNodeWithText("Канал «Новости» · 12 сообщений").assertExists()
    }

    @Test
    fun theAvatarViewerOffersTheAvatarChangeAndClosesAfterIt() {
        val vm = ViewModelProvider(ViewModelStore(), ViewModelProvider.AndroidViewModelFactory(app))[GarrotecViewModel::class.java]
        val room = ChannelGroupChat("g-1", "ch-1", "Обсуждение", messageCount = 12, channelTitle = "Новости")
        val calls = mutableListOf<String>()
        compose.setContent {
            // The arguments are positional: true is passed as a flag, the first lambda records
            // "close" and the second records "change".
            ChannelRoomDialog.roomAvatarViewer(vm, room, AppTheme.ChannelPalette(), true, { calls += "close" }, { calls += "change" }, {}, currentComposer, 0)
        }
        compose.onNodeWithText("Сменить аватар").performClick()
        // The asserted order shows that one click invokes the change callback first and the close
        // callback after it.
        assertEquals(listOf("change", "close"), calls)
    }
}
