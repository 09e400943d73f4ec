package su.garrotec.start

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.junit.Assert.assertFalse
import org.junit.Test

/**
 * A comment on a post of an encrypted channel, from the start on the stand-in server: ray creates «Пасека» (E2EE, as
 * every new channel), posts «Первый мёд» and copies the channel's link; sid, on a device of his own after ray's
 * (DeviceApprovalTest.swap), joins by «По ссылке» with it and comments «Хороший мёд» through the post's comment icon.
 * The comment goes sealed with the channel key; it reads plainly in sid's list, under «Вы», and in ray's, under «sid».
 */
class ChannelCommentTest : StartedAppTest() {
    /** The comments of the shown post [post]: its comment icon, the second button of the row under its text. */
    private fun AppUser.openComments(post: String) {
        see(post)
        val under = nodes(true).first { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == post } }.boundsInRoot.bottom
        nodes(true).filter { it.config.getOrNull(SemanticsActions.OnClick) != null && it.boundsInRoot.top >= under }
            .sortedWith(compareBy({ it.boundsInRoot.top }, { it.boundsInRoot.left }))[1].config[SemanticsActions.OnClick].action!!.invoke()
        see("Комментарии")
    }

    /** [author]'s comment [text] in the open comment list (its text with the time), never its envelope («1:…»). */
    private fun AppUser.seeComment(author: String, text: String) {
        awaitUntil("$author's «$text»") { texts().let { author in it && it.any { t -> t.startsWith(text) } } }
        assertFalse(texts().toString(), texts().any { it.startsWith("1:") })
    }

    @Test
    fun aMembersCommentOnAnEncryptedChannelReadsPlainlyAtTheOwners() {
        val clipboard = androidx.test.core.app.ApplicationProvider.getApplicationContext<android.app.Application>()
            .getSystemService(android.content.ClipboardManager::class.java)!!
        val ray = AppUser(url).run {
            register("ray", "ray-key")
            click("Каналы")
            press("Создать канал")
            type("Пасека")
            click("Создать")
            tap("Пасека")
            see("Текст публикации")
            type("Первый мёд")
            click("Опубликовать")
            awaitUntil("the post") { "Подписчиков: 1 · постов: 1 · Вы владелец" in texts() }
            click("Скопировать ссылку канала")
            DeviceApprovalTest.swap(null).also { close() }
        }

        user.register("sid", "sid-key")
        user.click("Каналы")
        user.press("По ссылке")
        user.type(clipboard.primaryClip!!.getItemAt(0).text.toString())
        user.click("Вступить")
        user.tap("Пасека")
        user.openComments("Первый мёд")
        user.type("Хороший мёд")
        user.tap("Отправить")
        user.seeComment("Вы", "Хороший мёд")
        DeviceApprovalTest.swap(null); user.close()

        DeviceApprovalTest.swap(ray)
        user.start()
        user.click("Каналы")
        user.tap("Пасека")
        user.awaitUntil("ray's channel") { if ("Позже" in user.texts()) user.click("Позже"); "Новая публикация" in user.texts() }
        user.click("Новая публикация") // folds the composer, which holds the post below the screen
        user.openComments("Первый мёд")
        user.seeComment("sid", "Хороший мёд")
    }
}
