/*
 * Checks that ChatAppearanceStore keeps a theme, bubble size and effect for each chat id, and that
 * a value written through one instance is read back by another. It also checks that
 * setAppearanceFromNames changes only the fields whose names match a constant.
 */
package ui.chat

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChatAppearanceStoreTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Test
    fun savedAppearanceIsReadBackByANewStore() {
        // Loading before anything is saved shows what an unsaved chat reads as, so the later equal
        // result can only come from the save.
        assertEquals(ChatAppearance(ChatTheme.AURORA, BubbleSize.SOFT, EffectType.AUTO), ChatAppearanceStore(app).loadAppearance("chat-42"))
        val chosen = ChatAppearance(ChatTheme.SAKURA, BubbleSize.SHARP, EffectType.CONFETTI)
        ChatAppearanceStore(app).saveAppearance("chat-42", chosen)

        // A new store instance stands for the app after a restart: it reads from preferences only.
        assertEquals(chosen, ChatAppearanceStore(app).loadAppearance("chat-42"))
        // Other chats keep the defaults.
        assertEquals(ChatAppearance(), ChatAppearanceStore(app).loadAppearance("chat-7"))
    }

    @Test
    fun unknownNamesKeepTheStoredValues() {
        val store = ChatAppearanceStore(app)
        store.saveAppearance("chat-9", ChatAppearance(ChatTheme.MOSS, BubbleSize.GLASS, EffectType.COMET))
        // Only "SOFT" names a constant here. The theme and effect names match nothing, so MOSS and
        // COMET stay and only the bubble goes from GLASS to SOFT.
        store.setAppearanceFromNames("chat-9", "NO_SUCH_THEME", "SOFT", "no-effect")

        // Reading through a fresh store shows that the partial update was saved, not just kept by
        // the instance that made it.
        assertEquals(
            ChatAppearance(ChatTheme.MOSS, BubbleSize.SOFT, EffectType.COMET),
            ChatAppearanceStore(app).loadAppearance("chat-9")
        )
    }
}
