package screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Button label of the trust details dialog (TrustMarkUi.kt). */
object TrustMarkLambdas {
    /** The text button at TrustMarkUi.kt:256 (ButtonContentLambda default kind; text a guess). */
    @JvmField
    val secondLambda: @Composable RowScope.() -> Unit = { Text("Закрыть") }
}
