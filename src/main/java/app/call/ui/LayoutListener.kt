package app.call.ui

import android.content.Context
import android.view.View
import android.view.ViewTreeObserver
import androidx.compose.runtime.MutableState

/**
 * Recomputes the window edges of [view] (status bar, navigation bar or keyboard) on every global
 * layout and stores them in [holder], so the screen re-pads when the keyboard opens or closes.
 */
class LayoutListener(
    private val view: View,
    private val context: Context,
    private val holder: MutableState<Any?>,
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val edges = LinkScreens.computeEdges(view, context)
        if (holder.value != edges) holder.value = edges
    }
}
