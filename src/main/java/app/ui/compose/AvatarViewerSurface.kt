/*
 * Wraps a full-width, padded, rounded Surface around a RoomAvatarViewerContent built from every
 * constructor value, and exposes it as a (Composer, Int) function so a caller can run it as
 * composable content. The Surface takes the channel theme's surface color. The class keeps no
 * state of its own, and its values are read each time the content runs.
 */
package app.ui.compose

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import su.garrotec.viewmodel.ChannelGroupChat
import su.garrotec.viewmodel.GarrotecViewModel
import app.ui.compose.AppTheme.ChannelPalette

/**
 * isEditable and the three callbacks are passed unchanged to RoomAvatarViewerContent.
 */
class AvatarViewerSurface(
    val theme: ChannelPalette,
    val onBack: () -> Unit,
    val onAvatarClick: () -> Unit,
    val onConfirm: () -> Unit,
    val channel: ChannelGroupChat,
    val viewModel: GarrotecViewModel,
    val isEditable: Boolean,
) : Function2<Composer, Int, Unit> {
    /**
     * A new RoomAvatarViewerContent is built on each run and handed to rememberComposableLambda,
     * which keeps one remembered lambda across recompositions. The result is cast to a plain
     * composable so Surface accepts it as its content slot.
     */
    private val content: @Composable () -> Unit = {
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .padding(18.dp),
            shape = RoundedCornerShape(24.dp),
            color = theme.surface,
            content = rememberComposableLambda(
                379024257,
                true,
                RoomAvatarViewerContent(theme, onBack, onAvatarClick, onConfirm, channel, viewModel, isEditable),
            ) as @Composable () -> Unit,
        )
    }

    // Runs the composable body with the composer and change flags it is invoked with.
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int) {
        (content as (Composer, Int) -> Unit)(composer, changed)
    }
}
