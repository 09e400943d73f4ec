/*
 * Adapts a seven-argument settings callback into a single updateChannelSettings call on the view
 * model. Title, description and the comment, reaction and admin-only flags are always passed
 * through. Downloads and category are compared with the channel's stored values and sent as null
 * when unchanged. The completion callback ignores both of its arguments and hands the dialog state
 * to AuxInvoker.
 */
package app.ui.compose

import androidx.compose.runtime.MutableState
import su.garrotec.viewmodel.Channel
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.updateChannelSettings

class ChannelSettingsSubmit(
    private val viewModel: GarrotecViewModel,
    private val channel: Channel,
    private val dialogState: MutableState<Boolean>,
) : Function7<String, String, Boolean, Boolean, Boolean, Boolean, String, Unit> {

    override fun invoke(
        title: String,
        description: String,
        comments: Boolean,
        reactions: Boolean,
        adminOnly: Boolean,
        downloads: Boolean,
        category: String,
    ) {
        viewModel.updateChannelSettings(
            title = title,
            description = description,
            commentsEnabled = comments,
            reactionsEnabled = reactions,
            adminOnlyPosting = adminOnly,
            downloadsEnabled = if (downloads != channel.downloadsEnabled) downloads else null,
            category = if (category != channel.category) category else null,
        ) { _, _ -> AuxInvoker.invoke(dialogState) }
    }
}
