/*
 * Single callback that routes its argument to a story action on the view model by index. Indices 0
 * and 4 react with a string, 1 and 5 load reactions, 2 and 6 load receipts, and any other index
 * fetches media bytes.
 */
package app.ui.compose

import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.Story

class StoryActionHandler(private val viewModel: GarrotecViewModel, private val story: Story, private val index: Int) : Function1<Any, Any?> {
    override fun invoke(any: Any): Any? {
        return when (index) {
            0,
4 -> {
                viewModel.reactToStory(story, any as String)
            }
            1,
5 -> {
                viewModel.loadStoryReactions(story, any as Function1<Any, Unit>)
            }
            2,
6 -> {
                viewModel.loadStoryReceipts(story, any as Function1<Any, Unit>)
            }
            else -> {
                viewModel.fetchStoryMediaBytes(story, any as String)
            }
        }
    }
}
