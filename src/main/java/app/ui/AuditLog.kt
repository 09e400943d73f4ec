package app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Holds the label of the secondary (closing) button of the device auth screen; DeviceAuthComposables.secondaryLambda wraps it. */
class AuditLog private constructor() {
    companion object {
        @JvmField
        val INSTANCE: @Composable RowScope.() -> Unit = { Text("Закрыть") }
    }
}
