package app.ui.theme

/** The colours of a channel's screens (accent, surface, text) as the channel details list takes them. */
typealias ThemePalette = app.ui.compose.AppTheme.ChannelPalette
