package app.ui.compose

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Text contents shared by several text fields: the relay mirror address field of the relay
 * mirrors settings (label and placeholder) and the key input of the add-friend dialog.
 * Wrapped as ComposableLambda singletons by MiscLambdas and DocumentScreenLambdas.
 */
object CommonContentLambdas {
    /** Label of the mirror address field. */
    @JvmField
    val menuContent: @Composable () -> Unit = { Text("Адрес зеркала") }

    /** Placeholder of the mirror address field. */
    @JvmField
    val overlayContent: @Composable () -> Unit = { Text("https://…") }

    /** Placeholder of the add-friend key input. */
    @JvmField
    val dividerContent: @Composable () -> Unit = { Text("Ключ или ссылка") }
}
