package app.ui.compose

import androidx.compose.ui.graphics.Color

/** Accent colours of the decorative canvases (the premium crown). */
object Atmosphere {
    /** The gold of the crown outline and its base line. */
    val goldColor: Color = Color(0xFFFFC94D)
}
