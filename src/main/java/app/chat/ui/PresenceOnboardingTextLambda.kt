package app.chat.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Text of the presence onboarding dialog. DialogLambdas wraps it. */
class PresenceOnboardingTextLambda private constructor() {
    companion object {
        @JvmField
        val INSTANCE: @Composable () -> Unit = { Text("Кто может видеть, что вы в сети? Это можно изменить в настройках.") }
    }
}
