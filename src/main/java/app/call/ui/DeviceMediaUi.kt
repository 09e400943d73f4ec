/*
 * Draws the pieces of the device media dialog: storage-policy rows of selectable pills, small
 * action chips, and one row per shared media item. mediaRow is the entry point for the list's item
 * lambda; it takes the composer explicitly and emits the private composable MediaRow. MediaRow
 * registers a restart lambda (ScreenRouter) built from its own five arguments, reuses chip for its
 * download and remove actions, and builds its text with the private kindLabel and sizeLabel
 * helpers.
 */
package app.call.ui

import androidx.compose.runtime.currentComposer
import app.ui.compose.restartable

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.sync.EntryKind
import app.sync.MediaItem
import app.theme.AppColors
import app.ui.compose.emit
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Pieces of the device media dialog (photos, videos and documents shared between the user's devices). */
object DeviceMediaUi {

    /** A storage policy: its title and one pill per option (key to label); the pill of [value] is lit. */
    @Composable
    @JvmStatic
    fun policyRow(title: String, value: String, options: List<Pair<String, String>>, onSelect: (String) -> Unit) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            // The title takes all leftover width (weight 1f), which pushes the pills to the right
            // end of the row.
            Text(text = title, modifier = Modifier.weight(1f), color = Color.White, fontSize = 13.sp)
            for ((key, label) in options) {
                // A pill is lit when its key equals value, and a click on the lit pill is ignored,
                // so onSelect fires only when the choice changes; if two options share a key, both
                // are lit.
                val selected = key == value
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(12.dp))
                        .background(if (selected) AppColors.accent else Color.Transparent)
                        .border(1.dp, AppColors.accentLilac.copy(alpha = 0.5f), RoundedCornerShape(12.dp))
                        .clickable { if (!selected) onSelect(key) }
                        .padding(horizontal = 8.dp, vertical = 4.dp),
                ) {
                    Text(text = label, color = if (selected) Color.White else AppColors.accentLilac, fontSize = 11.sp)
                }
            }
        }
    }

    /** A small action button; a chip that is not [enabled] is dimmed and takes no clicks. */
    @Composable
    @JvmStatic
    fun chip(label: String, enabled: Boolean, onClick: () -> Unit) {
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(14.dp))
                .background(if (enabled) AppColors.accent.copy(alpha = 0.25f) else Color.White.copy(alpha = 0.06f))
                .clickable(enabled = enabled, onClick = onClick)
                .padding(horizontal = 12.dp, vertical = 6.dp),
        ) {
            Text(
                text = label,
                color = if (enabled) Color.White else Color.White.copy(alpha = 0.4f),
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }
    }

    /**
     * One shared item: its preview (or kind), name, size and date. A tap opens it; an item that is not
     * on this phone yet can be asked for ([onFetch]); [onRemove] takes it off every device.
     * Called with the caller's composer from the list's item lambda.
     */
    @JvmStatic
    fun mediaRow(
        item: MediaItem,
        bitmap: ImageBitmap?,
        onOpen: () -> Unit,
        onFetch: () -> Unit,
        onRemove: () -> Unit,
        composer: Composer,
        changed: Int,
    ) {
        // The row goes into the composer that was passed in, which lets the list's item lambda
        // call this without being a composable itself; changed is not read here.
        composer.emit { MediaRow(item, bitmap, onOpen, onFetch, onRemove) }
    }

    /**
     * The restart key and the ScreenRouter holding the same five arguments (plus two zeros) let
     * the runtime recompose this row by itself when its inputs change.
     */
    @Composable
    private fun MediaRow(item: MediaItem, bitmap: ImageBitmap?, onOpen: () -> Unit, onFetch: () -> Unit, onRemove: () -> Unit) = currentComposer.restartable(-1013487326, ScreenRouter(item as Any, bitmap as Any?, onOpen as Any, onFetch as Any, onRemove as Any, 0, 0) as (Composer, Int) -> Unit) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .background(Color.White.copy(alpha = 0.05f))
                .clickable(onClick = onOpen)
                .padding(8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            Box(
                modifier = Modifier.size(48.dp).clip(RoundedCornerShape(8.dp)).background(AppColors.accentNavy),
                contentAlignment = Alignment.Center,
            ) {
                // A preview bitmap is cropped to fill the 48 dp square; without one, the square
                // shows the kind's word instead.
                if (bitmap != null) {
                    Image(bitmap = bitmap, contentDescription = item.ref.name, contentScale = ContentScale.Crop, modifier = Modifier.size(48.dp))
                } else {
                    Text(text = kindLabel(item.kind), color = AppColors.accentLilac, fontSize = 10.sp)
                }
            }
            Column(modifier = Modifier.weight(1f)) {
                // A blank name falls back to the kind's word, so an unnamed photo reads "Фото".
                Text(
                    text = item.ref.name.ifBlank { kindLabel(item.kind) },
                    color = Color.White,
                    fontSize = 13.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // The day, the short Russian month name and the 24-hour time; the formatter is
                // created anew on each composition.
                val date = SimpleDateFormat("d MMM, HH:mm", Locale("ru")).format(Date(item.addedAt))
                // The line is size · date, and the "на другом устройстве" note is appended only
                // when the item is not on this phone.
                Text(
                    text = sizeLabel(item.ref.size) + " · " + date + if (item.here) "" else " · на другом устройстве",
                    color = AppColors.accentLilac,
                    fontSize = 11.sp,
                )
            }
            // Only items missing from this phone get the "Скачать" chip; every row gets "Убрать".
            if (!item.here) chip(label = "Скачать", enabled = true, onClick = onFetch)
            chip(label = "Убрать", enabled = true, onClick = onRemove)
        }
    }

    /**
     * Any kind other than PHOTO or VIDEO is labelled "Файл".
     */
    private fun kindLabel(kind: EntryKind): String = when (kind) {
        EntryKind.PHOTO -> "Фото"
        EntryKind.VIDEO -> "Видео"
        else -> "Файл"
    }

    /**
     * Sizes of at least 1 MiB get one decimal in the Russian locale, so 1572864 bytes gives "1,5
     * МБ". Kilobytes use integer division, so 1536 bytes gives "1 КБ" with the remainder dropped.
     * Anything under 1024 stays in bytes, so 500 gives "500 Б".
     */
    private fun sizeLabel(bytes: Long): String = when {
        bytes >= 1024L * 1024L -> String.format(Locale("ru"), "%.1f МБ", bytes / (1024.0 * 1024.0))
        bytes >= 1024L -> "${bytes / 1024} КБ"
        else -> "$bytes Б"
    }
}
