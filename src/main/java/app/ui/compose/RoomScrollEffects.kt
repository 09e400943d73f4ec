package app.ui.compose

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import kotlinx.coroutines.CoroutineScope

/**
 * The room dialog's scroll effect: when a message arrives, the keyboard ([atBottom]) opens or the
 * emoji panel ([panelShown]) changes, the list goes to its last message (the first commit's scrollToLastItem2). [continuation] is unused.
 */
@Suppress("UNUSED_PARAMETER")
fun ScrollToLastItemEffect2(
    atBottom: Boolean,
    messages: List<*>,
    listState: LazyListState,
    panelShown: MutableState<*>,
    continuation: Any?,
): suspend CoroutineScope.() -> Unit = {
    if (messages.isNotEmpty()) scrollToLastItem2(listState)
}

/** The glow behind the comments and room dialogs: the channel's accent fading from the top corner. */
@Suppress("UNUSED_PARAMETER")
fun commentsBackdrop(modifier: Modifier, palette: AppTheme.ChannelPalette, composer: Composer): Modifier =
    modifier.drawBehind {
        drawRect(Brush.radialGradient(listOf(palette.accent.copy(alpha = 0.18f), Color.Transparent),
            Offset(size.width * 0.85f, 0f), size.maxDimension * 0.7f))
    }
