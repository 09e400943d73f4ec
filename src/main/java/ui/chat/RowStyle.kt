package ui.chat

import androidx.compose.ui.graphics.Color

/** The colours of an option row ([OptionRows.OptionRow]): its [accent] when chosen and its [text]. */
class RowStyle(val accent: Color, val text: Color)
