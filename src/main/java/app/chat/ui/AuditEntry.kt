package app.chat.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Label of the presence onboarding dialog's button that shows presence to everybody (its place a guess). DialogLambdas wraps it. */
class AuditEntry private constructor() {
    companion object {
        @JvmField
        val INSTANCE: @Composable RowScope.() -> Unit = { Text("Все") }
    }
}
