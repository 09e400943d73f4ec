package ui.lios

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.statusBars
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp

/**
 * The heights of the system bars as (top, bottom): the status bar above and the navigation bar
 * below, for content drawn edge to edge.
 */
@Composable
fun systemBarPadding(): Pair<Dp, Dp> =
    WindowInsets.statusBars.asPaddingValues().calculateTopPadding() to
        WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
