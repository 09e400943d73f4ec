package app.ui.compose

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.compose.AppTheme.Palette
import coil.compose.AsyncImage

/**
 * The rows of a media queue list (a LazyColumn's content): each queued file (a uri or path) with
 * its preview and name. The list is read through [queue] when the LazyColumn lays out, so it
 * follows the queue as it changes.
 */
class MediaListContent(
    private val kind: Int,
    private val queue: MutableState<out List<*>>,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        val items = queue.value
        scope.itemsIndexed(items, key = { index, item -> "$index:$item" }) { index, item ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(12.dp))
                    .background(Color.White.copy(alpha = 0.05f))
                    .padding(8.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                Box(modifier = Modifier.size(44.dp).clip(RoundedCornerShape(8.dp)).background(Color.White.copy(alpha = 0.08f))) {
                    AsyncImage(
                        model = coil.request.ImageRequest.Builder(LocalContext.current).data(item).crossfade(true).build(),
                        contentDescription = null,
                        modifier = Modifier.size(44.dp),
                        contentScale = ContentScale.Crop,
                    )
                }
                Text(
                    text = displayName(item, index),
                    modifier = Modifier.weight(1f),
                    color = Color.White,
                    fontSize = 13.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Text(text = "${index + 1}/${items.size}", color = Palette.AccentLilac, fontSize = 11.sp)
            }
        }
    }

    private fun displayName(item: Any?, index: Int): String {
        val text = when (item) {
            is Uri -> item.lastPathSegment
            null -> null
            else -> item.toString().substringAfterLast('/')
        }
        return if (text.isNullOrBlank()) "Файл ${index + 1}" else text
    }
}
