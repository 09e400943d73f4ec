@file:JvmName("StickerDescription")

package app.stickers

/** The text shown in place of a sticker until its picture loads: the message's own text, else a plain label. */
fun stickerDescription(text: String): String = text.trim().ifBlank { "Стикер" }
