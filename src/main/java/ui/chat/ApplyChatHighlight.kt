@file:JvmName("ApplyChatHighlightKt")

package ui.chat

import androidx.compose.ui.Modifier

/** [modifier] with the highlight of ChatPointEffect.kt when [previewMessageId] names [messageId] ([chatHighlightEffect]). */
fun applyChatHighlight(modifier: Modifier, previewMessageId: String, messageId: String, isMine: Boolean): Modifier =
    modifier.chatHighlightEffect(previewMessageId, messageId, isMine)
