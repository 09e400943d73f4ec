package app.ui.compose

import androidx.compose.runtime.Composable

/**
 * The emoji part of the animation settings, by the name the settings' animation section calls:
 * EmojiAnimationSettingsBlock (animation level, «Живое касание», «Живой статус», the
 * explosion reaction's emoji).
 */
@Composable
fun emojiAnimationSettingsBlock() = EmojiAnimationSettingsBlock()
