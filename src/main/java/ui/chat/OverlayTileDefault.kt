@file:JvmName("OverlayTileDefaultKt")

package ui.chat

import android.graphics.Bitmap
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import su.garrotec.viewmodel.Message

/**
 * A photo tile of the MediaStackOverlay class: [OverlayTile] fed from [bitmapCache] only, dimmed
 * while it is the [dragged] photo, marked while [marked]. The drag is told as a rectangle at the
 * pointer ([onDragStart]) and then as moves since the last position ([onDrag]).
 * [onMessageSent] is not used by the tile.
 */
@Composable
fun OverlayTileDefault(
    photo: Message,
    @Suppress("UNUSED_PARAMETER") onMessageSent: (String, String) -> Unit,
    bitmapCache: SnapshotStateMap<String, Bitmap>,
    dragged: Boolean,
    marked: Boolean,
    onToggle: () -> Unit,
    onTap: () -> Unit,
    onDragStart: (Rect) -> Unit,
    onDrag: (Offset) -> Unit,
    onDrop: () -> Unit,
    onCancel: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val last = remember(photo.id) { mutableStateOf(Offset.Zero) }
    OverlayTile(
        message = photo,
        loadPhotoBitmap = { bitmapCache[it.id] },
        bitmapCache = bitmapCache,
        isDimmed = dragged,
        isSelected = marked,
        onToggleSelect = onToggle,
        onTap = onTap,
        onDragStart = { p -> last.value = p; onDragStart(Rect(p, p)) },
        onDragChange = { p -> onDrag(p - last.value); last.value = p },
        onDragEnd = onDrop,
        onDragCancel = onCancel,
        modifier = modifier,
    )
}
