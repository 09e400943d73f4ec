package app.util

import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.window.DialogWindowProvider
import androidx.core.view.WindowCompat

/**
 * Stretches the dialog window that hosts this content over the whole screen, edge to edge, so a
 * full-screen dialog (media viewer, camera, editor) draws behind the system bars. Outside a dialog
 * window it does nothing. The window is adjusted again after every composition.
 */
@Composable
fun FullScreenDialogWindow() {
    // The dialog window is found through the view's parent; outside a dialog it is not a
    // DialogWindowProvider.
    val window = (LocalView.current.parent as? DialogWindowProvider)?.window ?: return
    SideEffect {
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        WindowCompat.setDecorFitsSystemWindows(window, false)
    }
}
