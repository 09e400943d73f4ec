@file:JvmName("EmojiCategories")

package ui.chat

import app.ui.compose.MessageContent

/**
 * The emoji panel's tabs. Guess: these are the emoji groups
 * the app already has (MessageContent.emojiGroups), with plain titles.
 */
val emojiCategories: List<EmojiCategory> = listOf("Сердца", "Смайлы", "Эмоции", "Лица", "Жесты", "Руки", "Символы", "Вещи", "Природа", "Еда")
    .mapIndexed { i, title -> MessageContent.emojiGroups[i].let { EmojiCategory(it.first(), title, it) } }
