package app.ui.colors

import androidx.compose.ui.graphics.Color

/** Accent of the music player controls (slider, play ring, active icons). */
val MusicAccent = Color(0xFFFF4FA3)
