package app.ui.compose

import androidx.compose.runtime.Composer
import androidx.compose.ui.unit.Dp
import app.theme.ThemeColors
import app.ui.compose.AppTheme.ChannelPalette

/**
 * The emoji and sticker panel of channel comments and discussion rooms (CommentsDialogs.kt), for the
 * callers that reach it as `ChannelStickerPanelKt.x` with an explicit composer (the restart lambdas).
 */
object ChannelStickerPanelKt {
    /** Emoji and sticker tabs ([CommentEmojiStickerPanel]): an emoji goes to [onEmoji], a sticker id to [onSticker]. */
    @JvmStatic
    fun commentEmojiStickerPanel(palette: ThemeColors, onEmoji: Function1<*, *>, onSticker: Function1<*, *>, composer: Composer, changed: Int) =
        composer.emit { CommentEmojiStickerPanel(palette, onEmoji.asStringAction(), onSticker.asStringAction()) }

    /** The same panel in a channel's colours. */
    @JvmStatic
    fun commentEmojiStickerPanel(palette: ChannelPalette, onEmoji: Function1<*, *>, onSticker: Function1<*, *>, composer: Composer, changed: Int) =
        commentEmojiStickerPanel(palette.asThemeColors(), onEmoji, onSticker, composer, changed)

    /** Only the sticker packs and grid of the panel ([ChannelStickerPicker]); a tapped sticker's id goes to [onSticker]. */
    @JvmStatic
    fun channelStickerPicker(palette: ChannelPalette, onSticker: Function1<*, *>, composer: Composer, changed: Int) =
        composer.emit { ChannelStickerPicker(palette.asThemeColors(), onSticker.asStringAction()) }

    /** One tab pill of the panel ([ChannelPanelTab]). */
    @JvmStatic
    fun channelPanelTab(text: String, selected: Boolean, palette: ThemeColors, onClick: Function0<*>, composer: Composer, changed: Int) =
        composer.emit { ChannelPanelTab(text, selected, palette) { onClick() } }

    /** A sticker sent as a comment ([ChannelStickerView]); [size] in dp. */
    @JvmStatic
    fun channelStickerView(stickerId: String, fallback: String, time: String, size: Float, animated: Boolean, composer: Composer, changed: Int) =
        composer.emit { ChannelStickerView(stickerId, fallback, time, Dp(size), animated) }

    @Suppress("UNCHECKED_CAST")
    private fun Function1<*, *>.asStringAction(): (String) -> Unit {
        val action = this as Function1<Any?, Any?>
        return { value -> action(value) }
    }

    /** A channel palette as the theme colours the shared panels take. */
    private fun ChannelPalette.asThemeColors(): ThemeColors =
        ThemeColors(hue, background, surface, surface, surface, textMuted, accent, outline, text)
}
