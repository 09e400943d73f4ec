package app.miniapp.ui

import android.webkit.WebView
import androidx.compose.runtime.MutableState
import org.json.JSONObject

internal class MessageDeliveryCoroutine(
    private val messages: List<String>,
    private val config: BotWebAppSession,
    private val finishedState: MutableState<Boolean>,
    private val webViewState: MutableState<WebView?>,
    private val indexState: MutableState<Int>,
) : suspend (Any?) -> Unit {
    override suspend fun invoke(scope: Any?) {
        if (finishedState.value) return
        val web = webViewState.value ?: return
        // The index advances before parsing, so a malformed or foreign message is skipped for
        // good. Across reruns, each message is delivered at most once.
        while (indexState.value < messages.size) {
            val raw = messages[indexState.value]
            indexState.value += 1
            val expected = config.bundleMedia
            // A message is accepted only if it starts with the GARROTEC_APP_V1 header line, parses
            // as JSON, and has an "app" field that is blank or equals bundleMedia.
            val payload =
                raw.takeIf { it.startsWith("GARROTEC_APP_V1\n") }
                    ?.let { runCatching { JSONObject(it.substringAfter("GARROTEC_APP_V1\n").trim()) }.getOrNull() }
                    ?.takeIf { it.optString("app").isBlank() || it.optString("app") == expected } ?: continue
            web.evaluateJavascript(
                "window.GarrotecWebApp && window.GarrotecWebApp._deliver(${JSONObject.quote(payload.toString())});",
                null,
            )
        }
    }
}
