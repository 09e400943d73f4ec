package app.ui.compose

import app.ui.RowLabel

/** Button labels of GarrotecApp (GarrotecAppRoot.kt). */
object AppRootLambdas {
    /** Closes the full-screen notifications warning (app.ui.ComposeLambda kind 6). Guess: its text is not in the first commit. */
    @JvmField
    val bodyLambda = RowLabel("Позже", false)
}
