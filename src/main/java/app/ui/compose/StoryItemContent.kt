/*
 * Item content for a lazy list of stories: each index renders as a circle when kind is 0 and as a
 * card otherwise, with click and open handlers built for that story.
 */
package app.ui.compose

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.Story

class StoryItemContent(
  private val stories: ArrayList<Story>,
  private val viewModel: GarrotecViewModel,
  private val state: MutableState<Any>,
  private val kind: Int
) : Function4<Any, Int, Composer, Int, Unit> {
  override fun invoke(scope: Any, index: Int, composer: Composer, changed: Int) {
    composer.emit { when (kind) {
      0 -> {
        // The index must lie within stories or the lookup throws.
        val story: Story = stories[index]
        storyCircle(story = story, onClick = StoryIdSetter(story, state, 0), true,
            onOpen = StoryMediaFetcher(viewModel, story, 0))
      }
      else -> {
        val story: Story = stories[index]
        storyCard(story = story, onClick = StoryIdSetter(story, state, 1),
            onOpen = StoryMediaFetcher(viewModel, story, 1))
      }
    } }
  }
}
