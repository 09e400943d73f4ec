package app.ui.compose

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** The name a story audience row sorts and shows by. */
val StoryAudienceFriend.displayName: String get() = name

/** The card of the story creator: dark navy glass with a faint edge, rounded 28dp. */
fun Modifier.storyDialogSurface(): Modifier {
    val shape = RoundedCornerShape(28.dp)
    return this
        .clip(shape)
        .background(Brush.verticalGradient(listOf(Color(0xFF141B33), Color(0xFF0A1022))))
        .border(1.dp, Color.White.copy(alpha = 0.10f), shape)
}

/** The media chosen for a new story as row items: each one's preview with its remove button. */
fun LazyListScope.storySelectedMediaItems(selected: MutableState<*>) {
    StateUpdaterLambda(11, selected).invoke(this)
}

/**
 * Ticks or unticks [friend] in the audience list of the current [audienceMode]: the close friends
 * (kept on this phone), the selected or the excepted; [selected] is the state before the tap.
 */
@Suppress("UNCHECKED_CAST")
fun toggleStoryAudienceFriend(
    friend: StoryAudienceFriend,
    selected: Boolean,
    context: Context,
    audienceMode: MutableState<*>,
    closeFriendPks: MutableState<*>,
    selectedPks: MutableState<*>,
    exceptPks: MutableState<*>,
) {
    ClickAction(
        friend, selected, context,
        audienceMode as MutableState<Any?>,
        closeFriendPks as MutableState<Any?>,
        selectedPks as MutableState<Any?>,
        exceptPks as MutableState<Any?>,
    ).invoke()
}

/** A story lifetime option (how long it shows): the [label] in a pill, filled with the accent when [selected]. */
@Composable
fun storyLifetimeChip(label: String, selected: Boolean, modifier: Modifier, onClick: () -> Unit) {
    val shape = RoundedCornerShape(14.dp)
    Text(
        label,
        color = if (selected) Color.White else Color(0xFF9FB2D8),
        fontSize = 13.sp,
        fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
        modifier = modifier
            .clip(shape)
            .background(if (selected) storyAccent.copy(alpha = 0.22f) else Color.White.copy(alpha = 0.06f))
            .border(1.dp, if (selected) storyAccent else Color.White.copy(alpha = 0.14f), shape)
            .clickable(onClick = onClick)
            .padding(horizontal = 8.dp, vertical = 10.dp),
    )
}

/** An audience mode of a new story: its [icon] and [label], filled and edged with the accent when [selected]. */
@Composable
fun storyAudienceChip(label: String, icon: ImageVector, selected: Boolean, modifier: Modifier, onClick: () -> Unit) {
    val shape = RoundedCornerShape(16.dp)
    Row(
        modifier = modifier
            .clip(shape)
            .background(if (selected) storyAccent.copy(alpha = 0.20f) else Color.White.copy(alpha = 0.06f))
            .border(1.dp, if (selected) storyAccent else Color.White.copy(alpha = 0.14f), shape)
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        Icon(icon, contentDescription = null, tint = if (selected) storyAccent else Color(0xFF9FB2D8), modifier = Modifier.size(20.dp))
        Spacer(Modifier.width(8.dp))
        Text(
            label,
            color = if (selected) Color.White else Color(0xFF9FB2D8),
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}
