package screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Button label of the device check dialog (GarrotecDeviceCheck.kt). */
object DeviceCheckLambdas {
    /** The text button at GarrotecDeviceCheck.kt:74 (ButtonContentLambda kind 19; text a guess). */
    @JvmField
    val firstLambda: @Composable RowScope.() -> Unit = { Text("Закрыть") }
}
