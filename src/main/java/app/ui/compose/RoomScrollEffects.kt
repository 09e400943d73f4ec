package app.ui.compose

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import kotlinx.coroutines.CoroutineScope

/**
 * The room dialog's scroll effect: when a message arrives, the keyboard ([atBottom]) opens or the
 * emoji panel ([panelShown]) changes, the list goes to its last message (scrollToLastItem2). [continuation] is unused.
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

/**
 * The backdrop of the comments and room dialogs: the scene (BackgroundGlowDrawer: corner glows in
 * the channel's accent and rose, the ringed disc, the hills and the stars), its stars twinkling on an endless cycle.
 */
@Suppress("UNCHECKED_CAST")
fun commentsBackdrop(modifier: Modifier, palette: AppTheme.ChannelPalette, composer: Composer): Modifier =
    modifier.drawBehind(BackgroundGlowDrawer(palette.accent.copy(alpha = 0.18f), roseColor.copy(alpha = 0.12f), palette,
        (backdropTwinkle as (Composer, Int) -> State<Float>)(composer, 0)))

private val backdropTwinkle: @Composable () -> State<Float> = {
    rememberInfiniteTransition("commentsBackdrop").animateFloat(0f, 1f, infiniteRepeatable(tween(2400, easing = LinearEasing)), "twinkle")
}
