/*
 * Routes a two-argument callback to one of three view-model operations on a fixed story: replying,
 * marking a frame seen, or fetching the story video into a file.
 */
package app.ui.compose

import java.io.File
import kotlin.jvm.functions.Function2
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.Story

/**
 * Kinds 0 and 3 reply, 1 and 4 mark a frame seen, and 2 and any other value fetch the video. Each
 * pair runs the same call.
 */
class StoryActionCallback(
    private val viewModel: GarrotecViewModel,
    private val story: Story,
    private val kind: Int
) : Function2<Any, Any, Any?> {
    /**
     * Arguments are cast per branch, so wrong types throw ClassCastException. Reply and mark-seen
     * return Unit, while fetch returns the view model's result unchanged.
     */
    override fun invoke(p1: Any, p2: Any): Any? {
        when (kind) {
            0 -> {
                viewModel.replyToStory(story, p1 as String, p2 as Function1<Any?, Unit>); return Unit
            }
            1 -> {
                viewModel.markStoryFrameSeen(
                    story,
                    p1 as Int,
                    p2 as Int
                )
                return Unit
            }
            2 -> {
                return viewModel.fetchStoryVideoToFile(
                    story,
                    p1 as String,
                    p2 as File
                )
            }
            3 -> {
                viewModel.replyToStory(
                    story,
                    p1 as String,
                    p2 as Function1<Any?, Unit>
                )
                return Unit
            }
            4 -> {
                viewModel.markStoryFrameSeen(
                    story,
                    p1 as Int,
                    p2 as Int
                )
                return Unit
            }
            else -> {
                return viewModel.fetchStoryVideoToFile(
                    story,
                    p1 as String,
                    p2 as File
                )
            }
        }
    }
}
