package ui.chat

import androidx.compose.ui.graphics.Color

/** Accent of the voice reply ring: pulse rings and the ends of its sweep gradient. */
val VoiceReplyAccent = Color(0xFFFF4FA3)
