package app.ui.compose

import app.model.ServerSticker
import kotlin.collections.listOf
import kotlin.text.trim

/**
 * Действие над стикером, результат уходит в onResult(String).
 * mode 0: подпись (эмодзи и название, если пусто — «Стикер»), разделитель U+2060 U+2062 U+2060
 * и id, записанный тег-символами (U+E0000 + код символа). Id должен быть непустым, не длиннее 64
 * символов и состоять из печатных ASCII-символов без пробела, иначе ничего не передаётся.
 * mode 1: только id как есть.
 */
internal class StickerCopyAction private constructor(
    private val mode: Int,
    private val item: ServerSticker,
    private val onResult: (String) -> Unit,
) : () -> Unit {

    /**
     * The argument order selects the mode: item first gives mode 0, callback first gives mode 1.
     */
    constructor(item: ServerSticker, onResult: (String) -> Unit) : this(0, item, onResult)

    constructor(onResult: (String) -> Unit, item: ServerSticker) : this(1, item, onResult)

    override fun invoke() {
        when (mode) {
            0 -> {
                val id = item.id
                val emoji = item.emoji
                val label = item.label
                // A space, control characters and anything outside printable ASCII reject the id.
                val text: String? = if (id.isNotEmpty() && id.length <= 64 && id.all { it > ' ' && it < '\u007f' }) {
                    var caption = listOf(emoji.trim(), label.trim()).filter { it.isNotEmpty() }.joinToString(" ")
                    if (caption.isEmpty()) caption = "Стикер"
                    val tag = StringBuilder()
                    // Each char becomes a tag code point, e.g. 'a' (0x61) becomes U+E0061. That is
                    // outside the BMP, so each one adds two UTF-16 chars.
                    for (ch in id) tag.appendCodePoint(ch.code + 0xE0000)
                    "$caption\u2060\u2062\u2060$tag"
                } else {
                    null
                }
                // An invalid id means onResult is never called, with no error.
                if (text != null) onResult(text)
            }
            else -> {
                val id = item.id
                onResult(id)
            }
        }
    }
}
