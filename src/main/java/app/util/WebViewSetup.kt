package app.util

import android.webkit.WebSettings

/**
 * Добавляет к user-agent WebView идентификатор приложения, если его там ещё нет.
 */
object WebViewSetup {
    private const val APP_TOKEN = "GarrotecApp/18.24"

    fun WebSettings.applyAppUserAgent() {
        val ua = userAgentString
        // The check looks only for the "GarrotecApp/" prefix, so a token of any version is never
        // appended twice.
        if ("GarrotecApp/" !in ua) userAgentString = "$ua $APP_TOKEN"
    }
}
