package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Button contents of the privacy center's app list (PrivacyCenterContent). */
object PrivacyComposables {
    /** The refresh button's icon. */
    @JvmField
    val firstLambda: @Composable () -> Unit = RefreshIconLambda2.refreshIconLambda as @Composable () -> Unit

    /** Label of the button that opens the system privacy settings (the access log). */
    @JvmField
    val secondLambda: @Composable RowScope.() -> Unit = { Text("Открыть настройки конфиденциальности") }

    /** Label of the button that opens the accessibility settings. */
    @JvmField
    val thirdLambda: @Composable RowScope.() -> Unit = { Text("Открыть специальные возможности") }

    /** Label of the back button. */
    @JvmField
    val fifthLambda: @Composable RowScope.() -> Unit = { Text("Назад") }
}
