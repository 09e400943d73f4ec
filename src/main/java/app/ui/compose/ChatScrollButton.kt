/*
 * Renders a full-size icon button whose click runs a list-scroll action built from the list state,
 * the shared mutable states, the scope and the view model; the icon comes from the count, and the
 * button is disabled when the count is zero or negative.
 */
package app.ui.compose

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import kotlinx.coroutines.CoroutineScope
import su.garrotec.viewmodel.GarrotecViewModel

@Composable
internal fun ChatScrollButton(
    count: Int,
    viewModel: GarrotecViewModel,
    scope: CoroutineScope,
    listState: LazyListState,
    activeEdges: MutableIntState,
    voiceReady: MutableState<Long?>,
    straightEdges: MutableState<Long?>
) {
    val canNavigate =
        count > 0
    // The action is rebuilt only when viewModel, scope or listState change; passing new
    // activeEdges, voiceReady or straightEdges objects alone keeps the earlier instance.
    val onClick =
        remember(viewModel, scope, listState) {
            ListScrollAction(
                1,
                listState,
                activeEdges,
                voiceReady,
                straightEdges,
                scope,
                viewModel
            )
        }
    val fillMaxSize = Modifier.fillMaxSize()
    IconButton(
        onClick = onClick::invoke,
        modifier = fillMaxSize,
        enabled = canNavigate,
        content = { NextMatchArrowIcon(count).invoke(currentComposer, 0) }
    )
}
