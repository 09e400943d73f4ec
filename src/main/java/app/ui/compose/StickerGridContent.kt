package app.ui.compose

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.model.ServerStickerPack
import app.theme.AppColors
import kotlinx.coroutines.CoroutineScope

/**
 * The cells of the sticker tray's own-sticker grid: one square tile per item, the selected one
 * ([selection] holds its id) outlined. A tap selects and hands the item to [onSelect]; a long press
 * gives it to [onItemLongClick]. Both give a haptic tick.
 */
class StickerGridContent(
    private val items: SnapshotStateList<ServerStickerPack>,
    private val selection: MutableState<String>,
    private val haptics: HapticFeedback,
    private val scope: CoroutineScope,
    private val onSelect: ((ServerStickerPack) -> Unit)?,
    private val onItemLongClick: ((ServerStickerPack) -> Unit)?,
) : (LazyGridScope) -> Unit {
    @OptIn(ExperimentalFoundationApi::class)
    override fun invoke(grid: LazyGridScope) {
        grid.items(items, key = { it.id }) { item ->
            val selected = selection.value == item.id
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(1f)
                    .clip(RoundedCornerShape(14.dp))
                    .background(Color.White.copy(alpha = if (selected) 0.14f else 0.06f))
                    .border(
                        BorderStroke(
                            if (selected) 1.5.dp else 1.dp,
                            if (selected) AppColors.ThemeAccents.accentLime else Color.White.copy(alpha = 0.08f)
                        ),
                        RoundedCornerShape(14.dp)
                    )
                    .combinedClickable(
                        onClick = {
                            haptics.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                            selection.value = item.id
                            onSelect?.invoke(item)
                        },
                        onLongClick = {
                            haptics.performHapticFeedback(HapticFeedbackType.LongPress)
                            onItemLongClick?.invoke(item)
                        }
                    ),
                contentAlignment = Alignment.Center
            ) {
                Column(
                    modifier = Modifier.padding(6.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Center
                ) {
                    Text(text = "🙂", fontSize = 26.sp)
                    Text(
                        text = item.title.ifBlank { item.id },
                        color = Color.White.copy(alpha = 0.85f),
                        fontSize = 11.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
    }
}
