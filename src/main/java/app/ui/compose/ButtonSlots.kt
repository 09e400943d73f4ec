package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Button contents that ActionLambda names as `ButtonSlots.x`. */
object ButtonSlots {
    /** ProfileEditDialog's confirm label (ActionLambda kind 3, GarrotecSettingsProfile.kt:2890). Guess: its text is not known. */
    /** SettingsProfileRow's buttons: turn the profile off or on, and connect it. Guess: their texts are not known. */
    @JvmField val slotE: @Composable RowScope.() -> Unit = { Text("Вкл/выкл") }
    @JvmField val slotF: @Composable RowScope.() -> Unit = { Text("Подключить") }
    @JvmField val profileEditButtonContent: @Composable RowScope.() -> Unit = { Text("Сохранить") }
}
