package app.util

import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer

/**
 * Stretches the dialog window that hosts this content over the whole screen, edge to edge, so a
 * full-screen dialog (media viewer, camera, editor) draws behind the system bars. Outside a dialog
 * window it does nothing. The body is FullScreenDialogWindowKt (FullScreenWindow.kt:22).
 */
@Composable
fun FullScreenDialogWindow() {
    FullScreenDialogWindowKt.FullScreenDialogWindow(currentComposer, 0)
}
