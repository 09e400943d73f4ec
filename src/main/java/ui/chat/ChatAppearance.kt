package ui.chat

/**
 * Visual settings applied to a chat: theme, bubble size and send effect.
 */
data class ChatAppearance(
    val theme: ChatTheme,
    val bubbleStyle: BubbleSize,
    val sendEffect: EffectType,
)
