/*
 * Two caller-supplied callbacks turn UI events into side effects, and each writes its result into
 * Compose state that the caller owns. BotCallbackHandler saves a received file from a folder into
 * Downloads and reports the saved path or a failure through a toast state. BotButtonClickHandler
 * parses a bot button callback and takes its action from "action" or "button_type". It then opens
 * a web app at a sanitized URL, fills a payment request state, or forwards the raw callback to the
 * view model as a chat message.
 */
package app.call.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import app.link.LinkManager
import app.link.ReceivedFolder
import app.ui.compose.BotPaymentRequest
import app.ui.compose.parseButtonClick
import app.util.WebUrls.sanitizeHttpsUrl as sanitizeUrl
import org.json.JSONObject
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.rememberBotLaunchUrl
import java.util.Locale

class BotCallbackHandler(
    private val context: Context,
    private val folder: ReceivedFolder,
    private val toast: MutableState<String?>
) : (String) -> Unit {
    override fun invoke(fileId: String) {
        // A non-null result is used as the file name in the toast path under the folder name, and
        // null means the save failed.
        val outcome = LinkManager.saveFileToDownloads(context, folder.id, fileId)
        toast.value = if (outcome != null) {
            "Сохранено: Загрузки/Garrotec/${folder.name}/$outcome"
        } else {
            "Не удалось сохранить"
        }
    }
}

class BotButtonClickHandler(
    private val viewModel: GarrotecViewModel,
    private val webAppUrl: MutableState<String?>,
    private val paymentRequest: MutableState<BotPaymentRequest?>
) : (String) -> Unit {
    override fun invoke(callback: String) {
        val click = parseButtonClick(callback)
        // When "action" is missing, optString returns the "button_type" value. Lowercasing with
        // Locale.ROOT keeps matching independent of the device locale. If parsing fails, the
        // action is empty, so the callback falls to the last branch and is sent as a message.
        val action = click?.let { it.optString("action", it.optString("button_type")) }
            ?.lowercase(Locale.ROOT)
            .orEmpty()
        when (action) {
            "webapp", "url", "web_app" -> {
                val rawUrl = click?.let { it.optString("url").ifBlank { it.optString("web_app_url") } }
                // A blank result is treated as a rejected address, so the web app is not opened
                // and the callback is not sent.
                val url = sanitizeUrl(rawUrl ?: "")
                if (url.isBlank()) {
                    viewModel.setToast("Web-приложение бота должно использовать HTTPS")
                } else {
                    // The URL is remembered under the current chat id (an empty string when there
                    // is none) before the web app state is set and the callback is sent.
                    viewModel.rememberBotLaunchUrl(viewModel.currentChatId ?: "", url)
                    webAppUrl.value = url
                    viewModel.sendMessage(callback)
                }
            }
            "payment", "invoice", "pay" -> {
                // The callback is parsed again here. The request is null only when parsing yields
                // null or the kind does not match, and null triggers the incomplete-request toast.
                val request = parseButtonClick(callback)?.let { data ->
                    val kind = data.optString("action", data.optString("button_type")).lowercase(Locale.ROOT)
                    if (kind in setOf("payment", "invoice", "pay")) {
                        // Lookup order is "amount", then "price", then "0".
                        val amount = data.optString("amount").ifBlank { data.optString("price") }.ifBlank { "0" }
                        // The default covers a missing key, and ifBlank covers a key present but
                        // empty.
                        val currency = data.optString("currency", "RUB").ifBlank { "RUB" }
                        val label = data.optString("label").ifBlank { "Запрос на оплату" }
                        val provider = data.optString("provider").ifBlank { "business bot" }
                        val token = data.optString("payment_token").ifBlank { data.optString("provider_token") }.trim()
                        // Only the edges of the provider token are shown
                        val maskedToken = when {
                            token.isBlank() -> "не задан"
                            // For example, "abc" becomes "ab***", and the twelve-character
                            // "abcdefghijkl" becomes "abcdef...ijkl".
                            token.length <= 10 -> token.take(2) + "***"
                            else -> token.take(6) + "..." + token.takeLast(4)
                        }
                        val checkoutUrl = sanitizeUrl(data.optString("checkout_url").ifBlank { data.optString("payment_url") })
                        // Rebuilding from toString leaves the parsed object unchanged while the
                        // copy gains the opened flag and timestamp under a marker line.
                        val payload = "GARROTEC_BUTTON_CLICK_V1\n" + JSONObject(data.toString())
                            .put("payment_intent_opened", true)
                            .put("opened_at", System.currentTimeMillis())
                        BotPaymentRequest(label, amount, currency, provider, maskedToken, checkoutUrl, payload)
                    } else {
                        null
                    }
                }
                paymentRequest.value = request
                if (paymentRequest.value == null) {
                    viewModel.setToast("Бот прислал неполный платёжный запрос")
                }
            }
            else -> viewModel.sendMessage(callback)
        }
    }
}
