package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/**
 * The label of a text button in the channel screens, in the muted text colour of [palette]
 * (a [app.theme.ThemeColors] or an [AppTheme.ChannelPalette]). Kind 5 is the reset of the channel
 * search; the others close a dialog (the cover dialog, the room avatar viewer). It is a plain
 * [ChannelCoverLabel], so that ScreenLambda 1 can wrap it.
 */
@Suppress("UNCHECKED_CAST")
fun ChannelCoverLambda(palette: Any, kind: Int): @Composable RowScope.() -> Unit =
    ChannelCoverLabel(palette, kind) as @Composable RowScope.() -> Unit
