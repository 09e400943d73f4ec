package screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/** A switch's [checked] state (UiCallback case 14 sets it from the switch). */
class SwitchState(val checked: MutableState<Boolean> = mutableStateOf(false))
