/*
 * A function object bound to one story that fetches the bytes at a given URL through
 * viewModel.fetchStoryMediaBytes.
 */
package app.ui.compose

import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.Story

class StoryMediaFetcher( private val viewModel: GarrotecViewModel, private val story: Story ) : (String) -> ByteArray? {
    override fun invoke(url: String): ByteArray? = viewModel.fetchStoryMediaBytes(story, url)
    /**
     * The Int kind is accepted and ignored, and construction is delegated to the primary
     * constructor.
     */
    constructor(viewModel: GarrotecViewModel, story: Story, @Suppress("UNUSED_PARAMETER") kind: Int) : this(viewModel, story)
}
