@file:JvmName("SharePresetsKt")

package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.share.SharePayload

/**
 * What is being shared, at the head of the share sheet: the first items of [payload] as tiles
 * with their loaded [previews] (LoadAllItemsCoroutine fills them), its text, on [background]
 * with [accent]; a tap runs [onExpand]. Guessed from the restart lambda SwitchComposable (kind 2):
 * only the arguments are known.
 */
@Composable
fun SharePresetsPanel(payload: SharePayload, previews: SnapshotStateMap<android.net.Uri, ImageDurationPair>, background: Color, accent: Color, onExpand: () -> Unit) {
    Column(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(background).clickable(onClick = onExpand).padding(10.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        if (payload.items.isNotEmpty()) {
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                payload.items.take(4).forEach { item -> Box(Modifier.width(56.dp)) { SharedImageTile(item, previews[item.uri], false) } }
                if (payload.items.size > 4) Text("+${payload.items.size - 4}", color = accent, fontSize = 14.sp)
            }
        }
        if (payload.text.isNotBlank()) {
            Text(payload.text, color = Color.White.copy(alpha = 0.85f), fontSize = 13.sp, maxLines = 3, overflow = TextOverflow.Ellipsis)
        }
    }
}

/** [SharePresetsPanel] with the composer passed in (SwitchComposable kind 2). */
@Suppress("UNCHECKED_CAST")
fun sharePresetsPanel(payload: SharePayload, previews: SnapshotStateMap<*, *>, background: Long, accent: Long, onExpand: Function0<*>, composer: Composer, changed: Int) {
    composer.emit {
        SharePresetsPanel(payload, previews as SnapshotStateMap<android.net.Uri, ImageDurationPair>, Color(background.toULong()), Color(accent.toULong()), onExpand as () -> Unit)
    }
}
