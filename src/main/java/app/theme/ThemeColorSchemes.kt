/*
 * Supplies colours and scaling for the Material theme. The dark scheme is built once from
 * ThemeAccents, so it takes the primary accent as it stands when this object initializes and does
 * not follow later changes. ThemeColors sets are derived from a single hue at fixed saturation and
 * value levels. applyTheme wraps its content in a density whose font scale is clamped before the
 * themed slot runs.
 */
package app.theme

import androidx.compose.runtime.Composer
import androidx.compose.runtime.NonRestartableComposable
import androidx.compose.runtime.currentComposer
import app.ui.compose.restartable
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density

object ThemeColorSchemes {

    val darkScheme: ColorScheme = darkColorScheme(
        primary = ThemeAccents.getPrimaryState(),
        onPrimary = Color(0xFF00232B),
        secondary = ThemeAccents.surfaceBlue,
        onSecondary = Color(0xFF001A2E),
        tertiary = ThemeAccents.accentViolet,
        onTertiary = Color.White,
        background = ThemeAccents.background,
        onBackground = ThemeAccents.textPrimary,
        surface = ThemeAccents.surface,
        onSurface = ThemeAccents.textPrimary,
        surfaceVariant = ThemeAccents.surfaceVariant,
        error = ThemeAccents.error,
        onError = Color.White,
        outline = ThemeAccents.outline,
        outlineVariant = ThemeAccents.outlineVariant,
        surfaceContainerHigh = ThemeAccents.surfaceHigh
    )

    /**
     * Twelve hues 30 degrees apart: 0, 30, …, 330.
     */
    val hueSteps: List<Int> = (0 until 12).map { it * 30 }

    fun buildHueScheme(hue: Int): ThemeColors {
        // Wraps the hue into 0..359 so Color.hsv gets a valid hue; -90 becomes 270.
        val wrapped = ((hue % 360) + 360) % 360
        val neutral = wrapped.toFloat()

        fun c(sat: Float, lum: Float): Color = Color.hsv(neutral, sat, lum)

        // Every colour but the last shares the hue and differs only in saturation and value. The
        // last is a fixed light colour, and the first argument passes the hue itself.
        return ThemeColors(
            neutral,
            c(0.14f, 0.06f),
            c(0.30f, 0.16f),
            c(0.24f, 0.11f),
            c(0.12f, 0.10f),
            c(0.55f, 0.52f),
            c(0.78f, 0.92f),
            c(0.16f, 0.15f),
            Color(0xFFEDF1FA)
        )
    }

    @Composable
    @NonRestartableComposable
    fun applyTheme(
        content: @Composable () -> Unit
    ) = currentComposer.restartable(-1061442009, app.chess.ui.DispatchLambda(content as androidx.compose.runtime.internal.ComposableLambda, 0, 6) as (Composer, Int) -> Unit) {

        val density = LocalDensity.current
        // Recomputed only when density or font scale changes. A font scale of 1.5 becomes 1.2, 0.7
        // becomes 0.85, and NaN or 0 becomes 1. An in-range scale keeps the original Density
        // object.
        val scaledDensity = remember(density.density, density.fontScale) {
            // Keep the font scale within 0.85..1.2; invalid values fall back to 1.
            val fontScale = density.fontScale
            val appearanceFontScale = if (fontScale.isNaN() || fontScale <= 0f) {
                1f
            } else {
                fontScale.coerceIn(0.85f, 1.20f)
            }
            if (appearanceFontScale != density.fontScale) {
                Density(density.density, appearanceFontScale)
            } else {
                density
            }
        }
        CompositionLocalProvider(LocalDensity provides scaledDensity) {
            // ComposeSlotLambda kind 4: MaterialTheme with this scheme and typography,
            // whose content gets the theme's font in LocalTextStyle (kind 3).
            app.ui.compose.ComposeSlotLambda(content, 4)()
        }
    }

}
