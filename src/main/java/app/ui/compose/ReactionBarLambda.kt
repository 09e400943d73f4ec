/*
 * Lays out a horizontal bar of reaction emojis inside an animated-visibility scope, one 38 dp
 * rounded, clickable cell per emoji from ChannelReactionBar.reactionEmojis that is not listed in
 * hiddenReactions. Each cell's click handler is an ActionDispatcher built from onReact, the emoji
 * and selectedReaction, and its semantics come from a SwitchLambda built from the emoji; both are
 * remembered so recomposition reuses them. The emoji is drawn by EmojiAnimations.AnimatedEmoji in
 * ONCE mode without autoplay.
 */
package app.ui.compose

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.emoji.AnimationMode
import app.emoji.EmojiAnimations
import pelvivel.ActionDispatcher
import pelvivel.SwitchLambda

// Row of the reaction emojis that are not in hiddenReactions, each one clickable
@Composable
internal fun AnimatedVisibilityScope.ReactionBarLambda(
    hiddenReactions: List<String>,
    onReact: (String) -> Unit,
    selectedReaction: MutableState<String?>
) {
    Row(
        modifier = Modifier,
        horizontalArrangement = Arrangement.spacedBy(2.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Cells keep the order of reactionEmojis; an empty hiddenReactions shows every emoji, and
        // each check scans the hidden list.
        for (emoji in ChannelReactionBar.reactionEmojis.filter { !hiddenReactions.contains(it) }) {
            // Keyed on onReact and emoji, so a new handler is built only when the callback or the
            // emoji changes.
            val onClick = remember(onReact, emoji) {
                ActionDispatcher(onReact, emoji, selectedReaction, 20)
            } as () -> Unit
            val semanticsProperties = remember(emoji) {
                SwitchLambda(emoji, 8)
            } as SemanticsPropertyReceiver.() -> Unit
            Row(
                modifier = Modifier
                    .size(38.dp)
                    .clip(RoundedCornerShape(19.dp))
                    .clickable(onClick = onClick)
                    .semantics(properties = semanticsProperties),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                EmojiAnimations.AnimatedEmoji(
                    emoji = emoji,
                    fontSize = 22.sp,
                    animationMode = AnimationMode.ONCE,
                    autoPlay = false
                )
            }
        }
    }
}
