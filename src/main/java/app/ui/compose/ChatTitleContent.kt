package app.ui.compose

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.sp
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * The chat bar's avatar slot (ChatScreenContent4): the peer's avatar, or the first letter of the
 * chat's name while it loads.
 */
class ChatTitleContent(val viewModel: GarrotecViewModel) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        composer.emit {
            ProfileComponents.mediaAvatarCircle(
                viewModel, viewModel.currentPeerAvatarIds.firstOrNull().orEmpty(),
                viewModel.currentChatName.take(1).uppercase().ifEmpty { "?" }, Modifier.fillMaxSize(), 15.sp,
            )
        }
    }
}
