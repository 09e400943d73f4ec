/*
 * Draws a channel's profile panel from values fixed at construction; Content must be called from
 * composition. A header row shows a circular avatar, the channel title, a status line and a close
 * button. A divider separates the header from a lazy list. The header keeps its natural height,
 * and the list gets the rest through a weight. The list's items come from a ChannelDetailsBuilder.
 * It is remembered with all nine constructor values as keys, so a new builder is made only when
 * one of them changes. The same IdentityMatcher check decides both the official tick and the
 * status text, so the two always agree.
 */
package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import su.garrotec.viewmodel.Channel
import su.garrotec.viewmodel.ChannelMember
import su.garrotec.viewmodel.GarrotecViewModel
import app.ui.compose.AppTheme.ChannelPalette

/**
 * Every constructor value feeds either the header directly or the remembered details builder.
 */
class ChannelProfileContent2(
    private val theme: ChannelPalette,
    private val posts: List<su.garrotec.viewmodel.ChannelPost>,
    private val avatarIds: List<String>,
    private val onClose: () -> Unit,
    private val onLoadMembers: () -> Unit,
    private val onMemberAction: (ChannelMember) -> Unit,
    private val channel: Channel,
    private val viewModel: GarrotecViewModel,
    private val isOwner: Boolean,
) {

    @Composable
    fun Content() {
        // Column fills the whole available area so the weighted list below can claim leftover
        // height.
        return Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(14.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Avatar frame: a 56dp circle with the accent colour at 18% opacity as fill and a
                // 2dp border in the text colour, clipped before drawing so both follow the circle.
                Box(
                    modifier = Modifier
                        .size(56.dp)
                        .clip(CircleShape)
                        .background(theme.accent.copy(alpha = 0.18f))
                        .border(2.dp, theme.textColor, CircleShape),
                    contentAlignment = Alignment.Center,
                ) {
                    // The first avatar id goes to the avatar when present; with no avatarIds an empty
                    // string is passed instead.
                    val string = avatarIds.firstOrNull() ?: ""
                    // Falls back to "L" when the title has no first character
                    val string1 = (channel.title.firstOrNull()?.toString()?.let { Layouts.ComposeHelpers.initialOf(it) } ?: "L")
                    // The avatar fills the 56dp frame and draws its fallback initial at 24sp.
                    ProfileComponents.mediaAvatarCircle(
                        viewModel,
                        string,
                        string1,
                        Modifier.fillMaxSize(),
                        24.sp
                    )
                }
                Spacer(modifier = Modifier.width(12.dp))
                // Weight 1f gives the title column all width between avatar and close button, so a
                // long title is cut to two lines with an ellipsis instead of pushing the button
                // off screen.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = channel.title,
                        color = Color.White,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold,
                        lineHeight = 23.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2
                    )
                    Spacer(modifier = Modifier.height(4.dp))
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // The tick and a 5dp gap appear only when the channel id and invite code
                        // match the identity check.
                        if (app.data.IdentityMatcher.matchesIdentityWithDefault(channel.channelId, channel.inviteCode)) {
                            OfficialTick(14.dp)
                            Spacer(modifier = Modifier.width(5.dp))
                        }
                        // Official channels get a fixed label; otherwise the role label from
                        // RoleFormatter follows "Канал · ", and a blank role falls back on
                        // isOwner: for example, a blank role with isOwner true gives "Канал ·
                        // владелец", with isOwner false "Канал · подписчик".
                        val string2 = if (app.data.IdentityMatcher.matchesIdentityWithDefault(channel.channelId, channel.inviteCode)) {
                            "Официальный канал"
                        } else {
                            val string3 = RoleFormatter.roleLabel(channel.role)
                            "Канал · " + if (string3.isBlank()) {
                                if (isOwner) "владелец" else "подписчик"
                            } else {
                                string3
                            }
                        }
                        Text(
                            text = string2,
                            color = theme.textColor,
                            fontSize = 12.sp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 2
                        )
                    }
                }
                Spacer(modifier = Modifier.width(6.dp))
                // Close button: a 44dp glass circle with an accessibility description, calling
                // onClose when tapped.
                glassCircle(
                    theme,
                    "Закрыть профиль канала",
                    onClose,
                    44.dp,
                    false,
                    ComposableLambdas.lambdaAI
                )
            }
            // Divider uses the text colour at 16% opacity.
            HorizontalDivider(color = theme.textColor.copy(alpha = 0.16f))
            // The list takes all remaining height, with 14dp padding around its content and 9dp
            // between items.
            LazyColumn(
                modifier = Modifier.fillMaxWidth().weight(1f),
                contentPadding = PaddingValues(14.dp),
                verticalArrangement = Arrangement.spacedBy(9.dp),
                content = remember(
                    channel,
                    theme,
                    isOwner,
                    posts,
                    viewModel,
                    onClose,
                    avatarIds,
                    onLoadMembers,
                    onMemberAction
                ) {
                    // The builder receives the same nine values used as remember keys, so a change
                    // to any one rebuilds the list content.
                    ChannelDetailsBuilder(
                        theme,
                        posts,
                        avatarIds,
                        onClose,
                        onLoadMembers,
                        onMemberAction,
                        channel,
                        viewModel,
                        isOwner
                    )
                }
            )
        }
    }
}
