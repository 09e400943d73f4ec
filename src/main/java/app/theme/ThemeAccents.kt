package app.theme

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color

object ThemeAccents {

    /**
     * Compose state, so readers of getPrimaryState recompose if the value changes.
     */
    private val primaryColorState = mutableStateOf(Color(0xFF00E5FF))

    private val secondaryState = mutableStateOf(Color(0xFF00B4FF))

    private val tertiaryColorState = mutableStateOf(Color(0xFF0066FF))

    val primaryBlue = Color(0xFF00E5FF)

    val secondaryBlue = Color(0xFF00B4FF)

    val tertiaryBlue = Color(0xFF0066FF)

    @JvmStatic
    @get:JvmName("surfaceBlue")
    val surfaceBlue = Color(0xFF3AA0FF)

    @JvmStatic
    @JvmName("getPrimaryState")
    fun getPrimaryState(): Color = primaryColorState.value

    fun getSecondaryState(): Color = secondaryState.value

    fun getTertiaryState(): Color = tertiaryColorState.value

    /** The same as getPrimaryState, under the capitalised name some screens call. */
    fun GetPrimaryState(): Color = primaryColorState.value

    val accentBlue = Color(0xFF1E6FBF)

    val accentTeal = Color(0xFF0E7C86)

    val accentAmber = Color(0xFFFFB020)

    private val accentBronze = Color(0xFFB37714)

    private val accentCyan = Color(0xFF5CF2FF)

    val accentViolet = Color(0xFF9B5CFF)

    @JvmStatic
    @get:JvmName("accentRose")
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

    /**
     * The three accents the user picks; setting one recomposes every reader of its state.
     */
    var primary: Color
        get() = primaryColorState.value
        set(value) { primaryColorState.value = value }

    var secondary: Color
        get() = secondaryState.value
        set(value) { secondaryState.value = value }

    var tertiary: Color
        get() = tertiaryColorState.value
        set(value) { tertiaryColorState.value = value }

    /**
     * The current primary accent, as a value; the same as getPrimaryState().
     */
    val primaryState: Color
        @JvmName("primaryStateValue") get() = primaryColorState.value

    val tertiaryState: Color
        @JvmName("tertiaryStateValue") get() = tertiaryColorState.value

    val current: Color
        get() = primaryColorState.value

    @JvmStatic
    @get:JvmName("accentLilac")
    val accentLilac = Color(0xFFB69CFF)

    val accentLime = Color(0xFFB8F25C)

    /**
     * The gold of the comment sheet (CommentsGlass).
     */
    @JvmStatic
    @get:JvmName("accentGold")
    val accentGold = Color(0xFFFFC94D)

    @JvmStatic
    @get:JvmName("accentPeach")
    val accentPeach = Color(0xFFFFB38A)

    /** The faint glass fill of unselected chips and cards over the dark screens (white at 4%; guessed). */
    val accentGlass = Color(0x0AFFFFFF)

    /**
     * Dark indigo, used as a fill for dialogs and sheets.
     */
    val accentIndigo = Color(0xFF161B36)

    @JvmStatic
    @get:JvmName("accentMint")
    val accentMint = Color(0xFF5CF2C0)

    val accentSand = Color(0xFFE8D3A8)

    val accentGray = Color(0xFF8A94A6)

    /**
     * The navy of the chess board (CheckersGameScreen.NavyColor).
     */
    val accentNavy = Color(0xFF173046)

    val accentOrange = Color(0xFFFF9F43)

    val accentCoral = Color(0xFFFF7F6B)

    val accentYellow = Color(0xFFFFE066)

    val accentAqua = Color(0xFF5CF2FF)


    val accent: Color get() = primaryColorState.value

    fun accent(): Color = primaryColorState.value

    fun primary(): Color = primaryColorState.value

    fun primaryColor(): Color = primaryColorState.value

    fun accentLilac(): Color = accentLilac

    /**
     * The tint of error text and icons.
     */
    fun getErrorTint(): Color = error

    /**
     * The tint of hints and placeholders.
     */
    fun getHintTint(): Color = textMuted

    val pastelLilac = Color(0xFFD9CCFF)

    val accentPrimary: Color get() = primaryColorState.value

    val accentTitle: Color get() = primaryColorState.value

    val accentMuted: Color get() = primaryColorState.value.copy(alpha = 0.6f)

    /**
     * The same value as accentTeal.
     */
    val accentTealAlias = accentTeal

    val secondaryText = textSecondary

    val mutedText = textMuted

    val labelMuted = textMuted

    val iconMuted = textMuted

    val borderMuted = outlineVariant

    val cardSurface = card

    /** The same value as accentGray (AppColors.accentGrayAlt reads it too). */
    val accentGrayAlt = accentGray

    /**
     * A slate grey, the fill of the channel sort menu and the tone of the report dialog's note; the
     * code gives no value, so this is a plain slate.
     */
    val accentSlate = Color(0xFF64748B)

    /** The violet of the invoice dialog's issue button (the same value as accentViolet). */
    val accentVioletDeep = accentViolet

    /** The light violet of the invoice dialog's subtitle and disabled button text (the same value as accentLilac). */
    val accentVioletLight = accentLilac

    /** The fill of alert dialogs: accentIndigo, as GarrotecAppRoot uses for its dialog surface. */
    val dialogSurface = accentIndigo

    /** The border of cards: the same value as outlineVariant (borderMuted). */
    val cardBorder = outlineVariant
}
