/*
 * Defines the Inter font family in regular, medium and bold, and a Material Typography whose eight
 * styles are taken as they stand from AlarmSoundFactory; styles not set keep Typography's
 * defaults.
 */
package app.theme

import su.garrotec.R
import androidx.compose.material3.Typography
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight

object ThemeTypography {

    /**
     * Each Font pairs a bundled resource with the weight that selects it.
     */
    val fontFamily = FontFamily(
        Font(R.font.inter_regular, FontWeight.Normal), Font(R.font.inter_medium, FontWeight.Medium),
        Font(R.font.inter_bold, FontWeight.Bold)
    )

    val typography = Typography(
        headlineMedium = AlarmSoundFactory.headlineMedium,
        titleLarge = AlarmSoundFactory.titleLarge,
        titleMedium = AlarmSoundFactory.titleMedium,
        bodyLarge = AlarmSoundFactory.bodyLarge,
        bodyMedium = AlarmSoundFactory.bodyMedium,
        labelLarge = AlarmSoundFactory.labelLarge,
        labelMedium = AlarmSoundFactory.labelMedium,
        labelSmall = AlarmSoundFactory.labelSmall
    )

}
