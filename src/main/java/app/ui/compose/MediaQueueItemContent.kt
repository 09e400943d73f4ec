/*
 * Draws one row of a media queue list with a type icon, a numbered label, an editable single-line
 * caption and a remove button. The caption text lives in local state seeded from the item's
 * caption. A LaunchedEffect hands the queue, index and that state to CaptionUpdater whenever the
 * text changes. Typed edits go to ScreenCallbacks, the field's decoration comes from
 * SearchFieldContent, and the close button runs RemoveItemAction. All of them receive the shared
 * queue state or the caption state rather than copies of the item.
 */
package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Photo
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.compose.ModifierHelper.roundedClip

@Composable
fun LazyItemScope.MediaQueueItemContent(
    queue: MutableState<List<MediaQueueItem>>,
    index: Int,
) {
    // The index must be within the queue's bounds, or this read throws.
    val item = queue.value[index]
    // The caption state is rebuilt from item.caption only when the index, type, photo byte count
    // or video URI changes. A different item moving into this slot therefore resets the field. A
    // caption change on the same item does not, so text the user is typing is kept.
    val key = remember(index, item.type, item.photoBytes?.size, item.videoUri) { mutableStateOf(item.caption) }
    // This runs on first composition and again after each caption edit, and each new run cancels
    // the one before it.
    androidx.compose.runtime.LaunchedEffect(key.value) { CaptionUpdater(queue, index, key).invoke(this) }
    // Only the exact type "video" gets the video accent; every other type value uses the default
    // accent.
    val accent =
        if (item.type == "video") AppTheme.Palette.videoAccent else AppTheme.Palette.defaultAccent()
    Row(
        modifier =
            roundedBorder(
                16f,
                roundedClip(Modifier.fillMaxWidth(), 16f).background(Color.White.copy(alpha = 0.055f)),
                1.dp,
                Color.White.copy(alpha = 0.08f),
            ).padding(horizontal = 9.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = roundedClip(Modifier.size(38.dp), 12f).background(accent.copy(alpha = 0.16f)),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                imageVector = if (item.type == "video") Icons.Default.Videocam else Icons.Default.Photo,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = accent,
            )
        }
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // The position shown is 1-based, so index 0 is labelled "1.".
            Text("${index + 1}. ${if (item.type == "video") "Видео" else "Фото"}", color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold, maxLines = 1)
            BasicTextField(
                value = key.value,
                onValueChange = ScreenCallbacks(25, key as MutableState<Any?>) as (String) -> Unit,
                modifier = Modifier.fillMaxWidth(),
                textStyle = TextStyle(color = Color.White.copy(alpha = 0.9f), fontSize = 14.sp),
                keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Sentences, imeAction = ImeAction.Next),
                singleLine = true,
                cursorBrush = SolidColor(AppTheme.Palette.defaultAccent()),
                decorationBox = ui.chat.composableCast<@Composable (@Composable () -> Unit) -> Unit>(SearchFieldContent(key, item.type)),
            )
        }
        // The button is bound to the index captured in this composition, so it acts on whichever
        // item currently sits at that position.
        IconButton(onClick = RemoveItemAction(queue, index, 0) as () -> Unit, modifier = Modifier.size(32.dp)) {
            Icon(Icons.Default.Close, null, modifier = Modifier.size(16.dp), tint = Color.White.copy(alpha = 0.5f))
        }
    }
}
