package app.ui.compose

import app.ui.RowLabel

/** Button labels of GarrotecApp (GarrotecAppRoot.kt). */
object AppRootLambdas {
    /** Closes the full-screen notifications warning (app.ui.ComposeLambda kind 6). Its text is a guess. */
    @JvmField
    val bodyLambda = RowLabel("Позже", false)
}
