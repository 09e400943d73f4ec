package ui.chat

import androidx.compose.ui.graphics.Color

// Accent colours of the chat's live elements (voice rings, floating notes, glows) and of its
// banners. Top-level so that the drawing lambdas of this package share them.

/** Warm red of live rings, halos and notes. */
val liveRed = Color(0xFFFF4D6D)

/** Cyan of live rings and halos. */
val liveCyan = Color(0xFF34E7FF)

/** Teal of live rings and notes. */
val liveTeal = Color(0xFF2DE2C4)

/** Second stop of a highlighted banner's gradient and the far ring of the loading dots. */
val bannerColor = Color(0xFF8B5CF6)

/** Radial glow drawn behind an active banner. */
val bannerGlowColor = Color(0xFF7C5CFF)
