package app.ui.compose

import androidx.compose.runtime.internal.ComposableLambda

/** MessageFragmentDialog's shared singletons (app/util/MessageDialog.kt). */
object MessageFragmentLambdas {
    /** The dialog's title (lambda-1): SelectionToolbarLambdas holds it. */
    @JvmField
    val titleContent: ComposableLambda = SelectionToolbarLambdas.toolbarContent
}
