/*
 * Turns bracketed attachment placeholder text into a display label, and holds mediaEmojis, a fixed
 * list of fifteen escaped string constants.
 */
package app.ui.compose

import java.util.Locale
import app.ui.compose.Layouts.ComposeHelpers

object MediaLabels {
    val mediaEmojis = listOf(
        "\uD83C\uDFA5",
        "\uD83D\uDCF9",
        "\uD83C\uDFAC",
        "\uD83D\uDCF7",
        "\uD83D\uDCF8",
        "\uD83D\uDDBC\uFE0F",
        "\uD83D\uDDBC",
        "\uD83C\uDFA4",
        "\uD83C\uDF99\uFE0F",
        "\uD83C\uDF99",
        "\uD83C\uDFB5",
        "\uD83C\uDFB6",
        "\uD83D\uDCC4",
        "\uD83D\uDCCE",
        "\uD83D\uDCC1"
    )

    fun describeAttachment(text: String): String {
        // Matching uses the whole prepared string lowercased with Locale.ROOT, so the result does
        // not depend on the device locale: [Image] and [IMAGE] both match [image].
        val normalized = ComposeHelpers.prepareText(text, "text", text).lowercase(Locale.ROOT)
        // Several tokens share each of the four labels, with image, video, voice and file groups.
        // Any other input returns the original text, not the lowercased form.
        return when (normalized) {
            "[image]", "[photo]", "[\u0444\u043E\u0442\u043E]" -> "\uD83D\uDCF7 \u0424\u043E\u0442\u043E"
            "[video]", "[\u0432\u0438\u0434\u0435\u043E]" -> "\uD83C\uDFAC \u0412\u0438\u0434\u0435\u043E"
            "[voice]", "[\u0433\u043E\u043B\u043E\u0441\u043E\u0432\u043E\u0435]", "[\u0430\u0443\u0434\u0438\u043E]" -> "\uD83C\uDFA4 \u0413\u043E\u043B\u043E\u0441\u043E\u0432\u043E\u0435"
            "[file]", "[\u0434\u043E\u043A\u0443\u043C\u0435\u043D\u0442]", "[\u0444\u0430\u0439\u043B]", "[document]" -> "\uD83D\uDCC4 \u0414\u043E\u043A\u0443\u043C\u0435\u043D\u0442"
            else -> text
        }
    }
}
