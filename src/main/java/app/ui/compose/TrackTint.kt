package app.ui.compose

import androidx.compose.ui.graphics.Color

/** The two colours a music track is drawn in: [primary] for its controls and waveform, [secondary] for the backdrop. */
data class TrackTint(val primary: Color, val secondary: Color)
