package app.call.ui

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.systemBars
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp

/** The heights of the status bar (top) and the navigation bar (bottom) that a full-screen dialog pads by. */
@Composable
fun systemEdges(): Pair<Dp, Dp> {
    val padding = WindowInsets.systemBars.asPaddingValues()
    return padding.calculateTopPadding() to padding.calculateBottomPadding()
}
