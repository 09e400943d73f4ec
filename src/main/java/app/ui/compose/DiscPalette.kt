package app.ui.compose

import androidx.compose.ui.graphics.Color

/** The two colours of a track's disc and waveform, derived from the track by MusicBubble. */
data class DiscPalette(val main: Color, val secondary: Color)
