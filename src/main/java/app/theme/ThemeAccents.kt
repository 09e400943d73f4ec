package app.theme

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color

object ThemeAccents {

    /**
     * Compose state, so readers of getPrimaryState recompose if the value changes.
     */
    val primaryState = mutableStateOf(Color(0xFF00E5FF))

    val secondaryState = mutableStateOf(Color(0xFF00B4FF))

    val tertiaryState = mutableStateOf(Color(0xFF0066FF))

    val primaryBlue = Color(0xFF00E5FF)

    val secondaryBlue = Color(0xFF00B4FF)

    val tertiaryBlue = Color(0xFF0066FF)

    val surfaceBlue = Color(0xFF3AA0FF)

    fun getPrimaryState(): Color = primaryState.value

    fun getSecondaryState(): Color = secondaryState.value

    fun getTertiaryState(): Color = tertiaryState.value

    val accentBlue = Color(0xFF1E6FBF)

    val accentTeal = Color(0xFF0E7C86)

    val accentAmber = Color(0xFFFFB020)

    private val accentBronze = Color(0xFFB37714)

    private val accentCyan = Color(0xFF5CF2FF)

    val accentViolet = Color(0xFF9B5CFF)

    val accentRose = Color(0xFFFF4F78)

    val accentPink = Color(0xFFE66BFF)

    val background = Color(0xFF06080F)

    val surface = Color(0xFF0B0F19)

    val surfaceVariant = Color(0xFF10141F)

    val surfaceHigh = Color(0xFF171C2A)

    val card = Color(0xFF141A28)

    /**
     * Same value as card, so elevated cards do not differ in color.
     */
    val cardElevated = Color(0xFF141A28)

    val textPrimary = Color(0xFFEDF1FA)

    val textSecondary = Color(0xFF94A3BC)

    val textMuted = Color(0xFF6B7A93)

    /**
     * Aliases share the same value as background and surfaceVariant.
     */
    val screenBackground = background

    val panelBackground = surfaceVariant

    val outline = Color(0xFF1E2434)

    val outlineVariant = Color(0xFF2A3244)

    val error = Color(0xFFFF5A6A)

    val accentGreen = Color(0xFF2ED47A)

    val warning = Color(0xFFFFB020)

    val errorContainer = Color(0xFF2A1515)

    /**
     * Alpha 0xCC, about 80 percent opaque.
     */
    private val scrim = Color(0xCC05070C)

    /**
     * Read once at object init, so it keeps the first primary value even if the state changes
     * later.
     */
    private val initialPrimary = getPrimaryState()
}
