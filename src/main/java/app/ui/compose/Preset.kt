package app.ui.compose

import androidx.compose.ui.graphics.Color

/** A named colour preset: an accent colour and two gradient stops. */
data class Preset(
    val name: String,
    val accent: Color,
    val s1: Color,
    val s2: Color
)
