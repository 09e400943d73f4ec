package app.link

import kotlinx.coroutines.CoroutineScope

object ConnectionStarter {
    // Сразу отправляет актуальные чаты, каналы и буфер обмена.
    val start: suspend CoroutineScope.() -> Unit = {
        LinkSync.pushChats(force = true)
        LinkSync.pushChannels(force = true)
        RunStartup().run()
    }
}
