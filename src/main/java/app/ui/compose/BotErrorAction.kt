package app.ui.compose

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.MutableState
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.Story

/**
 * The stories grid's items (StoriesGrid, kind 9): my stories' row over the whole width
 * (StoriesHeaderItem, when I have any), then a card per story (StoryItemContent kind 1). A tap
 * puts the story's id in [openId]; [createOpen] and [picked] go to the row's "add" tile.
 */
@Suppress("UNCHECKED_CAST")
class BotErrorAction(
    private val viewModel: GarrotecViewModel,
    private val mine: ArrayList<Story>,
    private val stories: ArrayList<Story>,
    private val openId: MutableState<*>,
    private val createOpen: MutableState<*>,
    private val picked: MutableState<*>,
    private val kind: Int,
) : (LazyGridScope) -> Unit {
    override fun invoke(scope: LazyGridScope) {
        if (mine.isNotEmpty()) {
            scope.item(key = "mine", span = { GridItemSpan(maxLineSpan) }) {
                StoriesHeaderItem(mine, viewModel, ui.chat.composableCast(openId), createOpen as MutableState<Boolean>, ui.chat.composableCast(picked))
            }
        }
        scope.items(stories.size, key = { stories[it].id }, itemContent = ui.chat.composableCast(StoryItemContent(stories, viewModel, openId as MutableState<Any>, 1)))
    }
}
