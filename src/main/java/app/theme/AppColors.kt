package app.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

/**
 * The app's named colours for Kotlin screens: the accents of ThemeAccents and the fixed palette of
 * keyboard.ui.AppColors (packed colour values, read here as Color).
 */
object AppColors {

    @JvmField
    val ThemeAccents: app.theme.ThemeAccents = app.theme.ThemeAccents

    val primaryState: Color
        @JvmName("primaryStateValue") get() = app.theme.ThemeAccents.getPrimaryState()

    fun getPrimaryState(): Color = app.theme.ThemeAccents.getPrimaryState()

    val tertiaryState: Color get() = app.theme.ThemeAccents.getTertiaryState()
    val accent: Color get() = app.theme.ThemeAccents.getPrimaryState()
    val primary: Color get() = app.theme.ThemeAccents.getPrimaryState()
    val accentSecondary: Color get() = app.theme.ThemeAccents.getSecondaryState()
    val BannerAccent: Color get() = app.theme.ThemeAccents.getPrimaryState()
    val gradientStart: Color get() = app.theme.ThemeAccents.getPrimaryState()
    val gradientMiddle: Color get() = app.theme.ThemeAccents.getSecondaryState()
    val gradientEnd: Color get() = app.theme.ThemeAccents.getTertiaryState()

    val surfaceBlue = app.theme.ThemeAccents.surfaceBlue
    val textPrimary = app.theme.ThemeAccents.textPrimary
    val text = app.theme.ThemeAccents.textPrimary
    val textSecondary = app.theme.ThemeAccents.textSecondary
    @JvmStatic
    @get:JvmName("secondaryText")
    val secondaryText = app.theme.ThemeAccents.textSecondary
    @JvmStatic
    @get:JvmName("textMuted")
    val textMuted = app.theme.ThemeAccents.textMuted
    val muted = app.theme.ThemeAccents.textMuted
    val textHint = app.theme.ThemeAccents.textMuted
    val dim = app.theme.ThemeAccents.textMuted
    val iconTint = app.theme.ThemeAccents.textSecondary
    val headerColor = app.theme.ThemeAccents.textPrimary

    val surface = app.theme.ThemeAccents.surface
    val SurfaceVariant = app.theme.ThemeAccents.surfaceVariant
    val surfaceMuted = app.theme.ThemeAccents.surfaceVariant
    val surfaceAlt = app.theme.ThemeAccents.surfaceHigh
    val Background = app.theme.ThemeAccents.background
    val backgroundAlt = app.theme.ThemeAccents.surfaceVariant
    val backgroundDeep: Color get() = palette2
    val sheetBackground = app.theme.ThemeAccents.surfaceVariant
    val menuBackground = app.theme.ThemeAccents.surfaceHigh
    val inputBackground = app.theme.ThemeAccents.surfaceHigh
    val inputBorder = app.theme.ThemeAccents.outlineVariant
    val outline = app.theme.ThemeAccents.outline
    val divider = app.theme.ThemeAccents.outline

    val warning = app.theme.ThemeAccents.warning
    @JvmStatic
    @get:JvmName("dangerColor")
    val dangerColor = app.theme.ThemeAccents.error
    val declineBackground = app.theme.ThemeAccents.error
    val acceptBackground = app.theme.ThemeAccents.accentGreen

    val accentRose = app.theme.ThemeAccents.accentRose
    val accentLilac = app.theme.ThemeAccents.accentLilac
    val accentPeach = app.theme.ThemeAccents.accentPeach
    val accentIndigo = app.theme.ThemeAccents.accentIndigo
    val accentNavy = app.theme.ThemeAccents.accentNavy
    val accentGold = app.theme.ThemeAccents.accentGold
    val Gold = app.theme.ThemeAccents.accentGold
    val thAccGold = app.theme.ThemeAccents.accentGold
    val accentTeal = app.theme.ThemeAccents.accentTeal
    val accentLime = app.theme.ThemeAccents.accentLime
    val accentMint = app.theme.ThemeAccents.accentMint
    val accentGrayAlt = app.theme.ThemeAccents.accentGray
    val accentLight = app.theme.ThemeAccents.accentLilac
    val accentMuted: Color get() = app.theme.ThemeAccents.getPrimaryState().copy(alpha = 0.6f)

    val palette1 = Color(keyboard.ui.AppColors.palette1.toULong())
    val palette2 = Color(keyboard.ui.AppColors.palette2.toULong())
    val palette3 = Color(keyboard.ui.AppColors.palette3.toULong())
    val palette4 = Color(keyboard.ui.AppColors.palette4.toULong())
    val palette5 = Color(keyboard.ui.AppColors.palette5.toULong())
    val palette6 = Color(keyboard.ui.AppColors.palette6.toULong())
    val palette7 = Color(keyboard.ui.AppColors.palette7.toULong())
    val palette8 = Color(keyboard.ui.AppColors.palette8.toULong())
    val palette9 = Color(keyboard.ui.AppColors.palette9.toULong())
    val palette10 = Color(keyboard.ui.AppColors.palette10.toULong())
    val palette11 = Color(keyboard.ui.AppColors.palette11.toULong())
    val palette12 = Color(keyboard.ui.AppColors.palette12.toULong())
    val palette13 = Color(keyboard.ui.AppColors.palette13.toULong())
    val palette14 = Color(keyboard.ui.AppColors.palette14.toULong())

    // The same colours, as the calls some screens make.
    fun accent(): Color = accent
    fun accentMuted(): Color = accentMuted
    fun dim(): Color = dim
    fun iconTint(): Color = iconTint
    fun outline(): Color = outline
    fun primary(): Color = primary
    fun surface(): Color = surface
    fun surfaceAlt(): Color = surfaceAlt
    fun surfaceMuted(): Color = surfaceMuted
    fun text(): Color = text
    fun textHint(): Color = textHint
    fun textMuted(): Color = textMuted
    fun textPrimary(): Color = textPrimary
    fun textSecondary(): Color = textSecondary

    // Capitalised names that some screens use for the same colours.
    val Text: Color @JvmName("textAlias") get() = app.theme.ThemeAccents.textPrimary
    val TextSecondary: Color @JvmName("textSecondaryAlias") get() = app.theme.ThemeAccents.textSecondary
    val TextMuted: Color @JvmName("textMutedAlias") get() = app.theme.ThemeAccents.textMuted
    val Surface: Color @JvmName("surfaceAlias") get() = app.theme.ThemeAccents.surface
    val AccentLilac: Color @JvmName("accentLilacAlias") get() = app.theme.ThemeAccents.accentLilac
    val AccentMint: Color @JvmName("accentMintAlias") get() = app.theme.ThemeAccents.accentMint

    /** Text sizes: body matches AppTheme.Typography.body, small its meta text. */
    object FontSize {
        val body = 15.sp
        val small = 12.sp
    }

    @JvmField
    val ThemeColorSchemes: app.theme.ThemeColorSchemes = app.theme.ThemeColorSchemes

    /** Text on the app's dark surfaces: the primary text, and the secondary one for outlines and labels. */
    object ThemeTexts {
        val textOnDark: Color get() = app.theme.ThemeAccents.textPrimary
        val textOnBorder: Color get() = app.theme.ThemeAccents.textSecondary
    }

    /** Text tones; strong is the primary text. */
    object TextColors {
        val strong: Color get() = app.theme.ThemeAccents.textPrimary
    }

    /** Status tones; error is the app's error red. */
    object StatusColors {
        val error: Color get() = app.theme.ThemeAccents.error
    }

    /** Fills of info panels; damageBg is the dark red of errorContainer. */
    object InfoSections {
        val damageBg: Color get() = app.theme.ThemeAccents.errorContainer
    }

    /**
     * Outlined text field colours for glass panels: light text, a faint white fill and a lilac focus.
     * The code gives no values; the dark variant only fills and outlines more faintly.
     */
    @androidx.compose.runtime.Composable
    fun GlassTextFieldColors(isDark: Boolean): androidx.compose.material3.TextFieldColors =
        androidx.compose.material3.OutlinedTextFieldDefaults.colors(
            focusedTextColor = app.theme.ThemeAccents.textPrimary,
            unfocusedTextColor = app.theme.ThemeAccents.textPrimary,
            disabledTextColor = app.theme.ThemeAccents.textMuted,
            focusedContainerColor = Color.White.copy(alpha = if (isDark) 0.04f else 0.08f),
            unfocusedContainerColor = Color.White.copy(alpha = if (isDark) 0.04f else 0.08f),
            cursorColor = app.theme.ThemeAccents.accentLilac,
            focusedBorderColor = app.theme.ThemeAccents.accentLilac,
            unfocusedBorderColor = Color.White.copy(alpha = if (isDark) 0.12f else 0.24f),
            focusedLabelColor = app.theme.ThemeAccents.accentLilac,
            unfocusedLabelColor = app.theme.ThemeAccents.textSecondary,
        )
}
