/*
 * Wraps a composable slot in one of three ways chosen by an integer kind, from a plain call up to
 * the full app theme. The themed branch builds a second instance with kind 3, so content there
 * gets the dark color scheme, the app typography and the theme font in LocalTextStyle.
 */
package app.ui.compose

import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import app.theme.ThemeColorSchemes as AppColorSchemes
import app.theme.ThemeTypography as AppTypography

/**
 * Обёртка над композейбл-контентом. [kind] выбирает вариант:
 * 0–2 — просто вызывают [content], 3 — подставляет шрифт темы в LocalTextStyle,
 * остальные — оборачивают в MaterialTheme с цветовой схемой и типографикой приложения.
 */
internal class ComposeSlotLambda(
    val content: @Composable () -> Unit,
    val kind: Int,
) {
    @Composable
    operator fun invoke() {
        when (kind) {
            // Kinds 0, 1 and 2 behave identically, so the value only changes output from 3 upward.
            0 -> {
                content()
            }
            1 -> {
                content()
            }
            2 -> {
                content()
            }
            3 -> {
                // The current style is copied, so size, color and weight from outer providers stay
                // and only the font family is replaced.
                CompositionLocalProvider(
                    LocalTextStyle provides LocalTextStyle.current.copy(fontFamily = AppTypography.fontFamily),
                    content = content,
                )
            }
            else -> {
                // Any kind outside 0 to 3, negatives included, lands here.
                MaterialTheme(
                    colorScheme = AppColorSchemes.darkScheme,
                    typography = AppTypography.typography,
                ) {
                    // Nesting kind 3 inside the theme applies the font override on top of whatever
                    // text style the theme provides.
                    ComposeSlotLambda(content, 3)()
                }
            }
        }
    }
}
