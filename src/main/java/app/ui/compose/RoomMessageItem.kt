/*
 * Draws a one-row reply preview for the message in messageState, coloured with the channel
 * palette's accent. invoke forwards scope, composer and flags to a stored composable lambda. That
 * lambda stops when the state is null, and otherwise lays out an accent bar, a column with a title
 * and a summary, and a close button that calls onClose.
 */
package app.ui.compose

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import su.garrotec.viewmodel.ChannelRoomMessage
import app.ui.compose.AppTheme

class RoomMessageItem(
    private val channel: AppTheme.ChannelPalette,
    private val messageState: MutableState<ChannelRoomMessage?>,
    private val onClose: () -> Unit
) : Function3<AnimatedVisibilityScope, Composer, Int, Unit> {
    /**
     * Reading messageState.value here makes this content recompose when the selected message
     * changes.
     */
    private val content: @Composable AnimatedVisibilityScope.() -> Unit = content@{
        // With no message selected nothing is emitted.
        val value = messageState.value ?: return@content
        // The bottom padding comes before the clip, so the 8 dp gap sits outside the card, while
        // the last padding insets the content inside the border.
        val radius = 16.dp
        // Fill and border share one 16 dp outline.
        Row(
            Modifier.fillMaxWidth().padding(bottom = 8.dp)
                .clip(RoundedCornerShape(radius))
                .background(Color.White.copy(alpha = 0.06f))
                .border(1.dp, channel.accent.copy(alpha = 0.35f), RoundedCornerShape(radius))
                .padding(start = 12.dp, top = 6.dp, end = 4.dp, bottom = 6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A 3 by 34 dp strip in the unfaded accent colour, set apart from the text by the 10
            // dp spacer.
            Box(
                Modifier.width(3.dp).height(34.dp).clip(RoundedCornerShape(2.dp))
                    .background(channel.accent)
            )
            Spacer(Modifier.width(10.dp))
            // Weight 1 gives this column all the width left after the bar, spacer and button,
            // which keeps the button at the row's end.
            Column(Modifier.weight(1.0f)) {
                // Own messages get a fixed title; otherwise authorName follows a fixed prefix.
                val replyTitle = if (value.isMine) "Ответ себе" else "Ответ: " + value.authorName
                Text(
                    replyTitle, color = channel.accent, fontSize = 13.sp, fontWeight = FontWeight.Bold,
                    overflow = TextOverflow.Ellipsis, maxLines = 1
                )
                // The summary comes from MessageTextFormatter.summarize over the message text and
                // kind, cut to one line with an ellipsis like the title.
                Text(
                    MessageTextFormatter.summarize(value.text, value.kind), color = Color.White.copy(alpha = 0.7f),
                    fontSize = 13.sp, overflow = TextOverflow.Ellipsis, maxLines = 1
                )
            }
            IconButton(onClose) {
                ComposableSingletonsA.lambda6(currentComposer, 0)
            }
        }
    }

    /**
     * The lambda is cast to a plain three-argument function and called with the same scope,
     * composer and flags.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: AnimatedVisibilityScope, composer: Composer, p3: Int) {
        (content as (AnimatedVisibilityScope, Composer, Int) -> Unit)(p1, composer, p3)
    }
}
