package app.ui.compose

import androidx.compose.runtime.State

/** Reads of the flags that the compiled chat pieces keep in states. */
object ReactionHelpers {
    /** The current value of [flag]. */
    @JvmStatic
    fun readFlag(flag: State<Boolean>): Boolean = flag.value
}
