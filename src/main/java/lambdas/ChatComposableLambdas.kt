package lambdas

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/** Labels that EmptyDocsItem imports from this package. */
object ChatComposableLambdas {
    /**
     * The outlined second button of the documents' empty tile, whose action creates a folder
     * (FileGridContent hands it onCreateFolder): its «Новая папка» content.
     */
    @JvmField
    val secondaryButtonContent: @Composable RowScope.() -> Unit = app.ui.compose.NewFolderButtonContent
}
