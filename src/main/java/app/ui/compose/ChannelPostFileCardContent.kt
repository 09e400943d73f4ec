/*
 * Builds the row shown inside a file post card: a document icon, the file name, a metadata line
 * with an optional download notice, and one trailing control. The trailing control depends on two
 * shared states, isDownloading and mediaFile. Both are handed to downloadFilePostFile, so changes
 * to them recompose this row, for example from spinner to open button. An opened file, held as a
 * Uri and string pair, is passed with the file record to openFilePostFile.
 */
package app.ui.compose

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.OpenInNew
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import su.garrotec.viewmodel.ChannelPost
import su.garrotec.viewmodel.GarrotecViewModel
import app.channelpost.ChannelPostFile
import app.ui.compose.AppTheme.ChannelPalette
import app.theme.ThemeAccents
import app.ui.compose.DocVisualInfo as DocVisual

/**
 * Implemented as a composable function object, so it can be passed directly as the content slot of
 * a card.
 */
class ChannelPostFileCardContent(
    val visual: DocVisual,
    val palette: ChannelPalette,
    val context: Context,
    val file: ChannelPostFile,
    val viewModel: GarrotecViewModel,
    val downloadLocked: Boolean,
    val isDownloading: MutableState<Boolean>,
    val post: ChannelPost,
    val mediaFile: MutableState<Pair<android.net.Uri, String>?>,
    val downloadBlocked: Boolean
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            DocumentPrettyIcon(visual, withBackground = true)
            Spacer(Modifier.width(12.dp))
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                Text(
                    text = file.name,
                    color = Color.White,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
                // A size of zero or less yields an empty string, which the filter drops. A title
                // of PDF with no size shows just PDF, while a title and a size are joined with a
                // middle dot.
                val sizeText = if (file.size > 0) formatFileSize(file.size) else ""
                val meta = listOf(visual.title, sizeText).filter { it.isNotBlank() }.joinToString(" · ")
                Text(meta, color = Color.White.copy(alpha = 0.55f), fontSize = 12.sp)
                // The notice wording depends on downloadLocked: true shows the subscribers
                // message, false the author message.
                if (downloadBlocked) {
                    Text(
                        text = if (downloadLocked) "Подписчикам скачивание закрыто" else "Автор запретил скачивание",
                        color = ThemeAccents.accentGold, fontSize = 11.sp
                    )
                }
            }
            Spacer(Modifier.width(8.dp))
            // Reading the state once into a local lets the null check smart-cast it for the click
            // lambda below.
            val opened = mediaFile.value
            // The priority order is: a spinner while downloading, then the open button once a file
            // is held, then the download button when downloadLocked is true, and a lock icon in
            // every other case.
            if (isDownloading.value) {
                CircularProgressIndicator(
                    modifier = Modifier.size(22.dp),
                    color = palette.glow,
                    strokeWidth = 2.dp
                )
            } else if (opened != null) {
                ActionButton("Открыть", Icons.Default.OpenInNew, palette) {
                    openFilePostFile(context, opened, file, viewModel)
                }
            } else if (downloadLocked) {
                ActionButton("Скачать", Icons.Default.Download, palette) {
                    downloadFilePostFile(viewModel, post, isDownloading, mediaFile)
                }
            } else {
                // Shown only when nothing is downloading, no file is held and downloadLocked is
                // false. The icon has no click action.
                Icon(
                    Icons.Default.Lock,
                    contentDescription = "Скачивание запрещено",
                    modifier = Modifier.size(22.dp),
                    tint = Color.White.copy(alpha = 0.45f)
                )
            }
        }
    }
}
