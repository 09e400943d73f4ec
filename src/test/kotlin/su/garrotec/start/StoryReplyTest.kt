package su.garrotec.start

import android.graphics.Bitmap
import androidx.core.content.FileProvider
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/**
 * An answer to a story from the start, on the stand-in server: cara and dov, each on a device of their own one after
 * another (DeviceApprovalTest.swap). Cara publishes a story with a picked photo; dov opens it in «Истории» and answers
 * «Красиво!». His chat with her shows the answer under the story's quote («Вы ответили на историю»), a tap on which
 * opens the story; hers shows it under «Ответ на историю», and her chat list row reads «Ответ на историю: Красиво!».
 * No screen shows the reply's header line or its JSON.
 */
class StoryReplyTest : StartedAppTest() {
    private fun AppUser.noRawReply() = assertTrue(texts().toString(), texts().none { "GARROTEC_STORY_REPLY_V1" in it || "story_id" in it })

    /** Taps [friend]'s chat row until the chat is open. */
    private fun AppUser.openChat(friend: String) = awaitUntil("the chat with $friend") {
        if (friend in texts() && "Сообщение…" !in texts()) tap(friend)
        "Сообщение…" in texts()
    }

    @Test
    fun anAnswerToAStoryShowsUnderItsQuoteInBothChatsAndInTheAuthorsRow() {
        val dov = AppUser(url).run { register("dov", "dov-key"); DeviceApprovalTest.swap(null).also { close() } }
        val cara = AppUser(url).run {
            val main = register("cara", "cara-key")
            main.viewModel!!.addFriend("dov-key")
            awaitUntil("dov in the list") { "dov" in texts() }
            click("Истории")
            click("Создать историю")
            click("Фото")
            val png = File(main.cacheDir, "story.png").apply { outputStream().use { Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) } }
            pick(FileProvider.getUriForFile(main, "su.garrotec.provider", png))
            see("Выбрано: 1 из 10")
            click("Опубликовать")
            see("Моя история")
            DeviceApprovalTest.swap(null).also { close() }
        }

        AppUser(url).run {
            DeviceApprovalTest.swap(dov)
            val main = start()
            press("Истории")
            awaitUntil("cara's story") { "cara" in texts() }
            click("cara")
            see("Ответить cara…")
            type("Красиво!")
            click("Отправить")
            awaitUntil("the reply sent") { ShadowToast.getTextOfLatestToast() == "Ответ отправлен cara" }
            main.onBackPressedDispatcher.onBackPressed()
            openChat("cara")
            see("Вы ответили на историю", "Красиво!")
            noRawReply()
            tap("Вы ответили на историю")
            see("Ответить cara…")
            DeviceApprovalTest.swap(null).also { close() }
        }

        user.run {
            DeviceApprovalTest.swap(cara)
            start()
            see("Ответ на историю: Красиво!")
            noRawReply()
            openChat("dov")
            see("Ответ на историю", "Красиво!")
            assertEquals(texts().toString(), 0, texts().count { it == "Вы ответили на историю" })
            noRawReply()
        }
    }
}
