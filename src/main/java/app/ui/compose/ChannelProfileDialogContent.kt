/*
 * Frames a channel profile view in a card and adds nothing else. Every constructor value is passed
 * unchanged to ChannelProfileContent2, whose Content() draws inside that card. The card fills the
 * available space, has 28dp rounded corners and the palette's surface color, and carries a 1dp
 * accent border at 34% alpha. Dismissal, member loading and member actions all go straight through
 * to the inner content.
 */
package app.ui.compose

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import su.garrotec.viewmodel.Channel
import su.garrotec.viewmodel.GarrotecViewModel

class ChannelProfileDialogContent(
    val colors: app.ui.compose.AppTheme.ChannelPalette,
    val posts: List<su.garrotec.viewmodel.ChannelPost>,
    val avatarIds: List<String>,
    val onDismiss: () -> Unit,
    val onLoadMembers: () -> Unit,
    val onAction: (su.garrotec.viewmodel.ChannelMember) -> Unit,
    val channel: Channel,
    val viewModel: GarrotecViewModel,
    val canEdit: Boolean
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // Padding follows fillMaxSize, so it lies outside the Surface's own background and border.
        // The 14dp therefore acts as an outer margin around the visible card, not as inner
        // spacing.
        val frameModifier = Modifier
            .fillMaxSize()
            .padding(14.dp)
        composer.emit {
        Surface(
            modifier = frameModifier,
            shape = RoundedCornerShape(28.dp),
            color = colors.surface,
            border = BorderStroke(
                1.dp,
                colors.accent.copy(alpha = 0.34f)
            )
        ) {
            // Parameter names differ between the two sides: onAction is passed as
            // onMemberAction and canEdit as isOwner. Keep the mapping in step when
            // either signature changes.
            ChannelProfileContent2(
                theme = colors,
                posts = posts,
                avatarIds = avatarIds,
                onClose = onDismiss,
                onLoadMembers = onLoadMembers,
                onMemberAction = onAction,
                channel = channel,
                viewModel = viewModel,
                isOwner = canEdit
            ).Content()
        }
        }
    }
}
