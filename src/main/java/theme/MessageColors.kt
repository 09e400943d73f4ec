package theme

import androidx.compose.ui.graphics.Color
import app.ui.compose.AppTheme

/** The colour of an outgoing message's double tick once the peer has read it. */
val ReadTickColor: Color get() = AppTheme.Palette.readMarkColor()

/** The colour of a disappearing message's countdown (its timer icon and time left). */
val TimerColor: Color get() = AppTheme.Palette.accentGold
