package app.ui.compose

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ui.chat.ChatColors

/**
 * The round button at the chat's bottom end (ChatScreenContent7), shown while the newest messages
 * are out of view: a tap scrolls the list to its end. Drawn as ScrollToTopButton is.
 */
@Composable
fun ScrollDownButton(scope: CoroutineScope, listState: LazyListState, palette: ChatColors) {
    Surface(
        color = palette.backgroundTop.copy(alpha = 0.92f),
        border = BorderStroke(1.dp, palette.accent.copy(alpha = 0.3f)),
        shadowElevation = 6.dp,
        shape = CircleShape,
        modifier = Modifier.size(38.dp).clickable {
            scope.launch { listState.animateScrollToItem((listState.layoutInfo.totalItemsCount - 1).coerceAtLeast(0)) }
        },
    ) {
        Box(contentAlignment = Alignment.Center) {
            Icon(Icons.Default.KeyboardArrowDown, "Вниз", Modifier.size(22.dp), tint = palette.accent)
        }
    }
}
