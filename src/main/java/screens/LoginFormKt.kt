package screens

import androidx.compose.runtime.MutableState

/** The login form's flags as its field callbacks read them. */
object LoginFormKt {
    /** Whether the form is loading. */
    fun isLoading(state: MutableState<*>): Boolean = state.value as Boolean

    /** Whether the form's request is being submitted. */
    fun isSubmitting(state: MutableState<*>): Boolean = state.value as Boolean
}
