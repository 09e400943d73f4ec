package app.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * The eight text styles ThemeTypography takes: the Material 3 type scale set in Inter
 * (ThemeTypography.fontFamily).
 */
object AlarmSoundFactory {
    val headlineMedium = TextStyle(fontFamily = ThemeTypography.fontFamily, fontWeight = FontWeight.Normal, fontSize = 28.sp, lineHeight = 36.sp)
    val titleLarge = TextStyle(fontFamily = ThemeTypography.fontFamily, fontWeight = FontWeight.Normal, fontSize = 22.sp, lineHeight = 28.sp)
    val titleMedium = TextStyle(fontFamily = ThemeTypography.fontFamily, fontWeight = FontWeight.Medium, fontSize = 16.sp, lineHeight = 24.sp, letterSpacing = 0.15.sp)
    val bodyLarge = TextStyle(fontFamily = ThemeTypography.fontFamily, fontWeight = FontWeight.Normal, fontSize = 16.sp, lineHeight = 24.sp, letterSpacing = 0.5.sp)
    val bodyMedium = TextStyle(fontFamily = ThemeTypography.fontFamily, fontWeight = FontWeight.Normal, fontSize = 14.sp, lineHeight = 20.sp, letterSpacing = 0.25.sp)
    val labelLarge = TextStyle(fontFamily = ThemeTypography.fontFamily, fontWeight = FontWeight.Medium, fontSize = 14.sp, lineHeight = 20.sp, letterSpacing = 0.1.sp)
    val labelMedium = TextStyle(fontFamily = ThemeTypography.fontFamily, fontWeight = FontWeight.Medium, fontSize = 12.sp, lineHeight = 16.sp, letterSpacing = 0.5.sp)
    val labelSmall = TextStyle(fontFamily = ThemeTypography.fontFamily, fontWeight = FontWeight.Medium, fontSize = 11.sp, lineHeight = 16.sp, letterSpacing = 0.5.sp)
}
