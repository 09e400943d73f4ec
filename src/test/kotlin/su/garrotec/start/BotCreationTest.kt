package su.garrotec.start

import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * A new user on the stand-in server creates a bot on the bots screen with a username that does not end in "bot": the
 * server's reason shows (a request's error display), and the screen still creates a bot.
 * On its card the owner gives it a mini app address (refused unless https), which «Mini App» opens, and the card's
 * description shows without the address's marker line; «Мои приложения»
 * opens the mini-apps hub, where an app created is listed.
 */
class BotCreationTest : StartedAppTest() {
    private fun View.webView(): WebView? = this as? WebView
        ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).webView() } }

    @Test
    fun aBotWhoseUsernameDoesNotEndInBotShowsTheServersReason() {
        user.register("nina", "nina-key")
        user.click("Боты")
        user.awaitUntil("the bots screen") { "Создать бота" in user.texts() }
        user.type("Погода", "ninaweather")
        user.click("Создать бота")
        user.awaitUntil("the server's reason") { ShadowToast.getTextOfLatestToast()?.startsWith("Ошибка создания бота") == true }
        assertEquals("Ошибка создания бота: invalid_username: must end with bot", ShadowToast.getTextOfLatestToast())
        // The screen is usable again: a username ending in "bot" makes the bot.
        user.type("Погода", "ninaweather_bot")
        user.click("Создать бота")
        user.awaitUntil("the new bot") { "@ninaweather_bot" in user.texts() }
        // The card's address field comes after the two of the form.
        user.type("", "", "http://weather.example/app")
        user.click("Сохранить Mini App")
        user.awaitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "Адрес должен начинаться с https:// и быть без пробелов" }
        user.type("", "", "https://weather.example/app")
        user.click("Сохранить Mini App")
        user.awaitUntil("the saved address") { ShadowToast.getTextOfLatestToast() == "Мини-приложение сохранено" }
        user.click("Mini App")
        user.awaitUntil("the bot's web app") { "Web-приложение бота" in user.texts() }
        assertEquals("https://weather.example/app", shadowOf(WindowManagerGlobal.getInstance().windowViews.asReversed().firstNotNullOf { it.webView() }).lastLoadedUrl)
        user.click("Закрыть")
        assertTrue(user.texts().toString(), "@ninaweather_bot" in user.texts() && user.texts().none { "GARROTEC_WEBAPP_V1" in it })
        user.click("Мои приложения")
        user.awaitUntil("the mini-apps hub") { "Создать мини-приложение" in user.texts() }
        user.click("Создать мини-приложение")
        user.awaitUntil("the new app's steps") { "Что будет делать приложение" in user.texts() }
        user.type("Запись к мастеру")
        user.click("Продолжить")
        user.click("Продолжить")
        user.click("Создать черновик")
        user.awaitUntil("the app in the hub") { "Новое приложение" !in user.texts() && "Запись к мастеру" in user.texts() }
    }
}
