package app.palette

import androidx.compose.ui.graphics.Color
import app.theme.ThemeAccents

/** The app's current accent (the share sheet's sending spinner draws in it, LoadingSpinnerDraw). */
val accentColor: Color
    get() = ThemeAccents.getPrimaryState()
