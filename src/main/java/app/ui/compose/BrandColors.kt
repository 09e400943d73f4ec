package app.ui.compose

import androidx.compose.ui.graphics.Color
import app.theme.ThemeAccents

/*
 * The brand gradient of the sign-in screens (the QR frame of AuthScreens): the user's accent,
 * then blue, then violet.
 */

/** The first brand colour: the user's accent. */
val brandStart: Color get() = ThemeAccents.getPrimaryState()

/** The middle brand colour, blue. */
val brandMid: Color = Color(0xFF2F7BFF)

/** The last brand colour, violet. */
val brandEnd: Color = Color(0xFFB34DFF)

/** The stories' own accent, the magenta between cyan and violet in the story rings. */
val storyAccent: Color = Color(0xFFD946EF)

/** The rose accent of the glows drawn beside a palette's own glow colour. */
val rose: Color get() = ThemeAccents.accentRose
