package app.ui.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import app.util.FullScreenDialogWindow

/**
 * Stretches the dialog window that hosts this content over the whole screen, edge to edge
 * (app.util.FullScreenDialogWindow); outside a dialog window it does nothing.
 */
@Composable
fun fullScreenDialogWindow() {
    FullScreenDialogWindow()
}

/** The same, called with the caller's composer as the compiled screens do. */
@JvmName("fullScreenDialogWindowIn")
fun fullScreenDialogWindow(composer: Composer, changed: Int) {
    composer.emit { FullScreenDialogWindow() }
}
