/*
 * Connects page JavaScript to the app. Each @JavascriptInterface method except ready and theme
 * first checks the secret the page passes and then validates its arguments. It then posts the
 * matching callback to the main handler instead of running it on the calling thread. callBot goes
 * through a BridgeTask with flags 0, which calls onCallBot.
 */
package app.miniapp.ui

import android.os.Handler
import android.webkit.JavascriptInterface
import api.ApiClient
import java.security.MessageDigest
import org.json.JSONObject

class JsBridge(

    val secret: String,

    val session: BotWebAppSession,

    val userName: String,

    val userDisplayName: String,

    val main: Handler,

    val onSendData: (String) -> Unit,

    val onClose: () -> Unit,

    val onResize: (DialogMode) -> Unit,

    val onComputer: (String, JSONObject) -> Unit,

    val onCallBot: (Int, String, String) -> Unit,

) {

    /**
     * MessageDigest.isEqual compares the UTF-8 bytes in time that does not depend on where they
     * differ, and a null secret fails.
     */
    fun verifySecret(provided: String?): Boolean =

        provided != null && MessageDigest.isEqual(secret.toByteArray(Charsets.UTF_8), provided.toByteArray(Charsets.UTF_8))



    @JavascriptInterface

    fun ready(secret: String?) = Unit



    @JavascriptInterface

    fun close(secret: String?) { if (!verifySecret(secret)) return; main.post(onClose) }



    @JavascriptInterface

    fun requestViewport(secret: String?, mode: String?) {

        if (!verifySecret(secret)) return

        // The mode is trimmed and lowercased and each size has two names, so " Half " gives
        // MEDIUM. Any other value, null included, posts nothing.
        val target = when ((mode ?: "").trim().lowercase()) {

            "compact", "small" -> DialogMode.COMPACT

            "medium", "half" -> DialogMode.MEDIUM

            "expanded", "large" -> DialogMode.EXPANDED

            "fullscreen", "full" -> DialogMode.FULLSCREEN

            else -> return

        }

        main.post { onResize(target) }

    }



    @JavascriptInterface

    fun sendData(secret: String?, data: String?) {

        if (!verifySecret(secret)) return

        // Null or whitespace-only data is dropped without a callback, and the trimmed text is what
        // gets sent.
        val payload = (data ?: "").trim()

        if (payload.isEmpty()) return

        main.post { onSendData(payload) }

    }



    @JavascriptInterface

    fun theme(secret: String?): String = JSONObject()

        .put("scheme", "dark")

        .put("bg_color", "#06080F")

        .put("card_color", "#10141F")

        .put("text_color", "#FFFFFF")

        .put("hint_color", "#6B7A93")

        .put("accent_color", "#22D3EE")

        .toString()



    @JavascriptInterface

    fun user(secret: String?): String {

        // A failed secret gets an empty JSON object instead of the user and bot fields.
        if (!verifySecret(secret)) return "{}"

        return JSONObject()

            .put("username", userName)

            .put("name", userDisplayName)

            .put("bot_username", session.username)

            .put("bot_pk", session.botPk)

            .toString()

    }



    @JavascriptInterface

    fun computer(secret: String?, action: String?, payloadJson: String?): Boolean {

        if (!verifySecret(secret)) return false

        // Actions need a bundle directory, non-blank media and an action name in
        // ApiClient.shareActions.
        if (session.bundleDir == null || session.bundleMedia.isBlank()) return false

        val act = action ?: ""

        if (act !in ApiClient.shareActions) return false

        // Missing or malformed JSON becomes an empty object instead of refusing the call.
        val jo = runCatching { JSONObject(payloadJson ?: "") }.getOrDefault(JSONObject())

        main.post { onComputer(act, jo) }

        return true

    }



    @JavascriptInterface

    fun callBot(secret: String?, id: Int, method: String?, body: String?): Boolean {

        if (!verifySecret(secret)) return false

        // This string becomes the onCallBot method; a null body is passed on as "".
        val methodName = method ?: ""

        if (methodName.isBlank()) return false

        // The id becomes BridgeTask's command, the method name its bytes and the body its pkg.
        main.post(BridgeTask(id, 0, this, methodName, body))

        return true

    }

}
