package app.ui.compose

import androidx.compose.ui.graphics.Color

/**
 * Оформление документа: эмодзи, короткая подпись, заголовок и два цвета акцента.
 */
data class DocVisualInfo(
    val emoji: String,
    val short: String,
    val title: String,
    val accent: Color,
    /** Второй цвет акцента. */
    @get:JvmName("getAccent2")
    val accent2: Color,
)
