package app.ui.compose

import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import su.garrotec.viewmodel.Message
import su.garrotec.viewmodel.SignedInModel
import su.garrotec.viewmodel.SignedInScreenTest

/** Job: a music message of the open chat that plays shows its mini player (ChatMessageContent) under the top bar; its cross dismisses it. */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ChatMusicPlayerTest : SignedInScreenTest() {
    @After
    fun clear() {
        MusicPlayer.playbackState.value = MusicPlayState()
    }

    @Test
    fun aPlayingMusicMessageShowsItsMiniPlayerUntilDismissed() {
        val vm = SignedInModel.signedIn(store)
        vm.openChat("pk-bob", "bob")
        vm.messages.add(Message("m-mus", "", "pk-bob", musicId = "mus-1", musicTitle = "Песня дня", musicArtist = "Бэнд"))
        MusicPlayer.playbackState.value = MusicPlayState(musicId = "mus-1", isPlaying = true)

        // The chat's rows keep animating; the clock is moved by hand.
        compose.mainClock.autoAdvance = false
        compose.setContent { ChatScreen(vm, {}, {}, {}) }
        compose.mainClock.advanceTimeBy(1_000)
        compose.onNodeWithContentDescription("Убрать").assertExists().performClick()
        compose.mainClock.advanceTimeBy(2_000)
        compose.onNodeWithContentDescription("Убрать").assertDoesNotExist()
    }
}
