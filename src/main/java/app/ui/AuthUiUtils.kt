package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import app.theme.ThemeAccents
import app.ui.compose.emit

/** Small readers the sign-in dialogs share: their success colour and the flags they keep in state. */
object AuthUiUtils {
    /** The colour of a completed entry ("✓ Код введён полностью"): the mint success accent. */
    val accentColor: Color get() = ThemeAccents.accentMint

    /** The current value of a loading or visibility flag. */
    @JvmStatic
    fun getBoolState(state: MutableState<Boolean>): Boolean = state.value

    /** Whether the field whose focus is kept in [state] is focused now. */
    @JvmStatic
    fun isFocused(state: MutableState<*>): Boolean = state.value == true

    /** [AccountSecuritySection] for the restart lambda that passes the composer (ContentRecomposer kind 0). */
    @JvmStatic
    @JvmName("accountSecuritySection")
    fun accountSecuritySection(viewModel: su.garrotec.viewmodel.GarrotecViewModel, panelColor: Color, composer: androidx.compose.runtime.Composer, changed: Int) =
        composer.emit { AccountSecuritySection(viewModel, panelColor) }
}
