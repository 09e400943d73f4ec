package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Button contents that ActionLambda names as `ButtonSlots.x`. */
object ButtonSlots {
    /** SettingsProfileRow's buttons: turn the profile off or on, and connect it. Guess: their texts are not known. */
    @JvmField val slotE: @Composable RowScope.() -> Unit = { Text("Вкл/выкл") }
    @JvmField val slotF: @Composable RowScope.() -> Unit = { Text("Подключить") }
    /** ProfileEditDialog's cancel label (ActionLambda kind 3, GarrotecSettingsProfile.kt:2890, after the save button at 2880). */
    @JvmField val profileEditButtonContent: @Composable RowScope.() -> Unit = { Text("Отмена") }
}
