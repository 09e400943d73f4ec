package app.chat.ui

import android.view.ViewGroup
import android.view.Window
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.core.view.WindowCompat

/**
 * Small actions that capture one value; [kind] picks the branch. 9 stretches the dialog [target]
 * window over the whole screen, edge to edge (FullScreenDialogWindow's side effect); 10 clears the
 * media sheet's selection list [target].
 */
class StartupTaskLambda(private val target: Any?, private val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            9 -> {
                val window = target as Window
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                WindowCompat.setDecorFitsSystemWindows(window, false)
            }
            else -> (target as SnapshotStateList<*>).clear()
        }
    }
}
