/*
 * Composable two-column lazy grid of stories that fills the space inside the caller's padding. It
 * uses 16 dp content padding and 12 dp gaps between cells. The grid content is a BotErrorAction,
 * built from the view model, both lists and the shared selection, pending and error states. It is
 * remembered so it is not rebuilt on every recomposition.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.Story as StoryAttachment

class StoriesGrid(
    private val viewModel: GarrotecViewModel,
    private val stories: ArrayList<StoryAttachment>,
    private val selectedIds: ArrayList<StoryAttachment>,
    private val selectedState: MutableState<Any>,
    private val pendingState: MutableState<Boolean>,
    private val errorState: MutableState<String?>,
) {
    @Composable
    operator fun invoke(pad: PaddingValues) {
        // Only the view model and the two lists are remember keys. Passing a different state
        // holder later would not rebuild the callback. The trailing 9 is passed through unchanged.
        val deleteCallback = remember(viewModel, stories, selectedIds) {
            BotErrorAction(viewModel, selectedIds, stories, selectedState, pendingState, errorState, 9)
        }

        // The outer pad is applied around the grid, while the 16 dp contentPadding sits inside the
        // scrolling area.
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            modifier = Modifier
                .fillMaxSize()
                .padding(pad),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            content = deleteCallback
        )
    }
}
