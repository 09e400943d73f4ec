package lambdas

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Labels that EmptyDocsItem imports from this package. */
object ChatComposableLambdas {
    /**
     * The outlined second button of the documents' empty tile, whose action creates a folder
     * (FileGridContent hands it onCreateFolder); «Создать папку» as the written tile had it.
     */
    @JvmField
    val secondaryButtonContent: @Composable RowScope.() -> Unit = { Text("Создать папку") }
}
