package app.chat.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Title of the presence onboarding dialog (its place a guess). DialogLambdas wraps it. */
class AuditLog private constructor() {
    companion object {
        @JvmField
        val INSTANCE: @Composable () -> Unit = { Text("Статус «в сети»") }
    }
}
