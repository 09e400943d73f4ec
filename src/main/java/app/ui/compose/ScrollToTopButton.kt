/*
 * Shows a 38 dp round button that floats over the chat list and is styled from the chat palette.
 * It is declared on AnimatedVisibilityScope, so it can only be placed inside an AnimatedVisibility
 * block, which controls its appearance.
 */
package app.ui.compose

import androidx.compose.animation.AnimatedVisibilityScope
import app.camera2.DeferredAction
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ui.chat.ChatColors
import kotlinx.coroutines.CoroutineScope

@Composable
internal fun AnimatedVisibilityScope.ScrollToTopButton(
    scope: CoroutineScope,
    listState: LazyListState,
    palette: ChatColors
) {
    val circleDiameter = 38
    val modifier = Modifier.size(circleDiameter.dp)
    // The click action is remembered with scope and listState as keys, so it is rebuilt when
    // either one changes and does not act on a stale list.
    val toTopButtonModifier = modifier.clickable(
        onClick = remember(scope, listState) { DeferredAction(19, scope, listState) }
    )
    // A nearly opaque background keeps the button readable over the messages behind it.
    val scrollToTopButtonColor = palette.backgroundTop.copy(alpha = 0.92f)
    val scrollToTopButtonBorder = BorderStroke(
        1.dp,
        palette.accent.copy(alpha = 0.3f)
    )
    val scrollToTopButtonElevation = 6.dp
    Surface(
        color = scrollToTopButtonColor,
        border = scrollToTopButtonBorder,
        shadowElevation = scrollToTopButtonElevation,
        shape = CircleShape,
        modifier = toTopButtonModifier
    ) {
        // The icon gets the same palette, so its colors match the button's border and background.
        ScrollToTopIconContent(palette = palette)
    }
}
