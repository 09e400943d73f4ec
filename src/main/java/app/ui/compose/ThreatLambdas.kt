package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Labels of a device check threat card's buttons (GarrotecDeviceCheck.kt, ThreatCard). */
object ThreatLambdas {
    /** The button that opens the settings page fixing the threat (ChannelScreenLambda kind 4). Text a guess. */
    @JvmField
    val openButtonText: @Composable RowScope.() -> Unit = { Text("Открыть") }
}
