package app.chat.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Label of the presence onboarding dialog's text button at PresenceOnboardingDialog.kt:112 (ButtonContentLambda kind 0; text a guess from the written dialog). DialogLambdas wraps it. */
class AlarmSoundFactory private constructor() {
    companion object {
        @JvmField
        val INSTANCE: @Composable RowScope.() -> Unit = { Text("Позже") }
    }
}
