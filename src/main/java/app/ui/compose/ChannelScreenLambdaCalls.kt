@file:JvmName("ChannelScreenLambdaCalls")

package app.ui.compose

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.vector.ImageVector
import app.theme.ThemeColors
import su.garrotec.viewmodel.GarrotecDocument
import ui.chat.composableCast

/*
 * Explicit-composer calls (see ExplicitComposerCalls.kt) that ChannelScreenLambda makes of written
 * composables. Bit i of "default" set means parameter i takes its default.
 */

/** channelPill, called with an explicit composer. */
fun channelPill(title: String, colors: ThemeColors, icon: ImageVector?, composer: Composer, changed: Int, default: Int) {
    composer.emit { channelPill(title, colors, if (default.isDefault(2)) null else icon) }
}

/** DocsTabs, called with an explicit composer. */
fun DocsTabs(tabs: List<String>, selected: Int, onSelect: (Int) -> Unit, trailing: Any, composer: Composer, changed: Int, default: Int) {
    composer.emit { DocsTabs(tabs, selected, onSelect, composableCast(trailing)) }
}

/** A document row's menu entries (ChannelDialogContent) for the document of [channelId]; [onDismiss] closes it. */
fun DocRowMenu(document: GarrotecDocument, channelId: String, isFavorite: Boolean, actions: DocRowActions, onDismiss: Function0<*>, composer: Composer, changed: Int) {
    composer.emit { Column { ChannelDialogContent(document, actions, channelId, isFavorite) { onDismiss() } } }
}

/** A channel palette as the theme colours that ChannelScreenLambda's channel pieces take. */
fun AppTheme.ChannelPalette.toThemeColors(): ThemeColors =
    ThemeColors(hue, background, surface, surface, surface, textMuted, accent, outline, text)
