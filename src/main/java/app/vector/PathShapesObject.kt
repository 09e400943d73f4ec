package app.vector

import androidx.compose.runtime.Composer
import androidx.compose.runtime.State

/** Outlined composer steps that the composer-spelled dialogs (app/util/ScreenDialogs.kt) call. */
object PathShapes {
    /** Closes the current replace group, opens the next one under [key] and reads its remembered value. */
    @JvmStatic
    fun nextGroupRememberedValue(composer: Composer, key: Int): Any? {
        composer.endReplaceGroup()
        composer.startReplaceGroup(key)
        return composer.rememberedValue()
    }

    /** Closes the current replace group, opens the next one under [key] and reads [state]. */
    @JvmStatic
    fun nextGroupStateValue(composer: Composer, key: Int, state: State<*>): Any? {
        composer.endReplaceGroup()
        composer.startReplaceGroup(key)
        return state.value
    }

    /** [value] as the parameter [name] of [raw], with surrounding blanks removed. */
    @JvmStatic
    fun removePrefix(value: String, name: String, raw: String): String = value.trim()
}
