/*
 * Fills a produce-state value with the avatar id that the view model looks up for a comment's
 * author.
 */
package app.ui.compose

import androidx.compose.runtime.ProduceStateScope
import su.garrotec.viewmodel.ChannelComment
import su.garrotec.viewmodel.GarrotecViewModel

class AuthorAvatarProducer(val comment: ChannelComment, val viewModel: GarrotecViewModel) {
    suspend fun produce(producerScope: ProduceStateScope<String?>) {
        // A blank author key skips the lookup, and the state keeps its initial value.
        if (!comment.authorPk.isBlank()) producerScope.value = viewModel.commentAuthorAvatarId(comment.authorPk)
    }
}
