package theme

import androidx.compose.ui.graphics.Color
import app.theme.ThemeAccents

/** The app's current primary accent (the one the dark color scheme uses). */
val Primary: Color get() = ThemeAccents.getPrimaryState()
