/*
 * Builds a MiniAppPalette for a theme name. Each known name picks a fixed set of colours, and any
 * other name gets a default dark set. When an accent hue is given, only the accent is replaced, by
 * a colour computed from that hue at fixed saturation, with its brightness set by how light the
 * background is.
 */
package app.palette

import app.template.MiniAppPalette
import androidx.compose.ui.graphics.Color
import kotlin.math.abs

object ThemePalettes {

    fun forTheme(theme: String, accentHue: Int?): MiniAppPalette {
        val base = when (theme) {
            "forest" -> MiniAppPalette(
                background = Color(0xFF0C1712), surface = Color(0xFF13221B), text = Color(0xFFE6F2EA),
                textMuted = Color(0xFF8FAE9C), accent = Color(0xFF54D08A), barBackground = Color(0xFF07130D),
                border = Color(0xFF1E3227)
            )
            "sunset" -> MiniAppPalette(
                background = Color(0xFF1A1013), surface = Color(0xFF261619), text = Color(0xFFFBEDE9),
                textMuted = Color(0xFFC0998F), accent = Color(0xFFFF8A5B), barBackground = Color(0xFF20100A),
                border = Color(0xFF3A2226)
            )
            "mono" -> MiniAppPalette(
                background = Color(0xFF141414), surface = Color(0xFF1E1E1E), text = Color(0xFFF2F2F2),
                textMuted = Color(0xFF9A9A9A), accent = Color(0xFFDCDCDC), barBackground = Color(0xFF141414),
                border = Color(0xFF2C2C2C)
            )
            "night" -> MiniAppPalette(
                background = Color(0xFF0E1116), surface = Color(0xFF171C24), text = Color(0xFFEDF1F7),
                textMuted = Color(0xFF97A2B2), accent = Color(0xFF5AC8FA), barBackground = Color(0xFF08121A),
                border = Color(0xFF232A34)
            )
            "paper" -> MiniAppPalette(
                background = Color(0xFFF7F4EE), surface = Color(0xFFFFFDF8), text = Color(0xFF1F1B16),
                textMuted = Color(0xFF6E675C), accent = Color(0xFF9A5B2E), barBackground = Color(0xFFFFFDF8),
                border = Color(0xFFE3DCCF)
            )
            else -> MiniAppPalette(
                background = Color(0xFF0F1420), surface = Color(0xFF171E2D), text = Color(0xFFEAF0FA),
                textMuted = Color(0xFF93A0B8), accent = Color(0xFF39D6D0), barBackground = Color(0xFF08131A),
                border = Color(0xFF232D40)
            )
        }
        if (accentHue == null) return base
        val hue = accentHue
        // HSV to RGB with a fixed saturation; brightness depends on how light the background is.
        val lum = 0.299f * base.background.red + 0.587f * base.background.green + 0.114f * base.background.blue
        // Backgrounds with luminance over 0.5 get the darker HSV value 0.58, and dark backgrounds
        // get 0.78 so the accent stands out.
        val l = if (lum > 0.5f) 0.58f else 0.78f
        // Wraps any integer hue into 0..359, so -30 becomes 330 and 725 becomes 5.
        val h = ((hue % 360) + 360) % 360
        val saturation = 0.62f
        val c = saturation * l
        val x = c * (1f - abs(((h / 60f) % 2f) - 1f))
        val m = l - c
        // h / 60 is integer division and picks the 60-degree sector. For h = 200 on a dark
        // background, c = 0.4836, x ≈ 0.322 and m ≈ 0.296, so sector 3 gives about (0.30, 0.62,
        // 0.78).
        val (r, g2, b) = when (h / 60) {
            0 -> Triple(c, x, 0f)
            1 -> Triple(x, c, 0f)
            2 -> Triple(0f, c, x)
            3 -> Triple(0f, x, c)
            4 -> Triple(x, 0f, c)
            else -> Triple(c, 0f, x)
        }
        val accent = Color(r + m, g2 + m, b + m)
        // Copies every base colour except the accent.
        return MiniAppPalette(
            background = base.background, surface = base.surface, text = base.text,
            textMuted = base.textMuted, accent = accent, barBackground = base.barBackground,
            border = base.border
        )
    }
}
