@file:JvmName("GetAccentColorKt")

package ui.chat

import androidx.compose.ui.graphics.Color

/** The media stack's accent ([accentColor]), in the call form MediaStackOverlay uses. */
fun getAccentColor(): Color = accentColor
