package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.InsertDriveFile
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.ThemeColors

/**
 * The file attached to the post being written, under the channel composer. [draft] holds it as
 * the file picker left it (selectedItem: its uri, title: its name, subtitle: its type, id: its size,
 * visible: whether subscribers may download it); with no file nothing is shown. While the post is
 * [loading] the file can be neither removed nor changed. Runs in [composer]'s restart group, whose
 * restart lambda is ItemRenderer.
 */
fun ChannelComposerFileBlock(draft: EditorState, palette: ThemeColors, loading: Boolean, composer: androidx.compose.runtime.Composer, changed: Int) {
    val restart = composer.startRestartGroup(-1280311563)
    restart.emit { composerFileBlock(draft, palette, loading) }
    @Suppress("UNCHECKED_CAST")
    restart.endRestartGroup()?.updateScope(ItemRenderer(draft, palette, loading, changed, 0) as (androidx.compose.runtime.Composer, Int) -> Unit)
}

/** [ChannelComposerFileBlock]'s body. */
@Composable
private fun composerFileBlock(draft: EditorState, palette: ThemeColors, loading: Boolean) {
    if (draft.selectedItem.value == null) return
    val shape = RoundedCornerShape(14.dp)
    Column(
        Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 6.dp).clip(shape)
            .background(palette.surface.copy(alpha = 0.7f))
            .border(1.dp, palette.accent.copy(alpha = 0.3f), shape)
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Default.InsertDriveFile, contentDescription = null, tint = palette.accent, modifier = Modifier.size(26.dp))
            Spacer(Modifier.width(10.dp))
            Column(Modifier.weight(1f)) {
                Text(
                    draft.title.value.ifBlank { "Файл" }, color = palette.text, fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis,
                )
                val size = draft.id.longValue
                val meta = listOf(if (size > 0) formatFileSize(size) else "", draft.subtitle.value)
                    .filter { it.isNotBlank() }.joinToString(" · ")
                if (meta.isNotEmpty()) Text(meta, color = palette.muted, fontSize = 12.sp, maxLines = 1)
            }
            @Suppress("UNCHECKED_CAST")
            IconButton(onClick = { draft.reset() }, enabled = !loading, content = ChannelPostFilesLambdas.postFilesLambda as @Composable () -> Unit)
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("Подписчики могут скачать", color = palette.text, fontSize = 13.sp, modifier = Modifier.weight(1f))
            Switch(
                checked = draft.visible.value,
                onCheckedChange = { draft.visible.value = it },
                enabled = !loading,
                colors = SwitchDefaults.colors(checkedTrackColor = palette.accent),
            )
        }
    }
}

/** [ChannelPostFileCard] called with an explicit composer; its restart lambda is PostContent. */
fun postFileCardIn(viewModel: su.garrotec.viewmodel.GarrotecViewModel, post: su.garrotec.viewmodel.ChannelPost, palette: AppTheme.ChannelPalette, composer: androidx.compose.runtime.Composer, changed: Int) {
    val restart = composer.startRestartGroup(-2110387519)
    restart.emit { ChannelPostFileCard(viewModel, post, palette) }
    @Suppress("UNCHECKED_CAST")
    restart.endRestartGroup()?.updateScope(PostContent(viewModel, post, palette, changed, 0) as (androidx.compose.runtime.Composer, Int) -> Unit)
}

/**
 * The file attached to a channel post, as a card under the post: its art, name, type and size, and
 * a download button that turns into "Открыть" once the file is saved. The author may always
 * download; subscribers only when the author allowed it (post.noDownload off), else a note says so.
 */
@Composable
fun ChannelPostFileCard(
    viewModel: su.garrotec.viewmodel.GarrotecViewModel,
    post: su.garrotec.viewmodel.ChannelPost,
    palette: AppTheme.ChannelPalette,
) {
    val file = post.file ?: return
    val context = androidx.compose.ui.platform.LocalContext.current
    val isDownloading = androidx.compose.runtime.remember(post.postId) { androidx.compose.runtime.mutableStateOf(false) }
    val mediaFile = androidx.compose.runtime.remember(post.postId) {
        androidx.compose.runtime.mutableStateOf<Pair<android.net.Uri, String>?>(null)
    }
    val mine = post.authorPk.isNotBlank() && post.authorPk == viewModel.publicKey
    val visual = androidx.compose.runtime.remember(file.name, file.mime) { DocVisualInfo.forDoc(file.name, file.mime) }
    val shape = RoundedCornerShape(16.dp)
    androidx.compose.material3.Surface(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 6.dp),
        shape = shape,
        color = palette.surface.copy(alpha = 0.72f),
        border = androidx.compose.foundation.BorderStroke(1.dp, palette.accent.copy(alpha = 0.3f)),
    ) {
        ChannelPostFileCardContent(
            visual, palette, context, file, viewModel,
            mine || !post.noDownload, isDownloading, post, mediaFile, post.noDownload,
        ).invoke()
    }
}

/** A small button of a channel's file: [icon] and [label] on a faint accent pill; a tap runs [onClick]. */
@Composable
fun ChannelFileButton(label: String, icon: androidx.compose.ui.graphics.vector.ImageVector, colors: ThemeColors, onClick: () -> Unit) =
    currentComposer.restartable(-1017613120, pelvivel.ComposeSlotLambda(label, icon, colors, onClick, 0, 10) as (androidx.compose.runtime.Composer, Int) -> Unit) {
        Row(
            Modifier.clip(RoundedCornerShape(12.dp)).background(colors.accent.copy(alpha = 0.16f)).clickable(onClick = onClick)
                .padding(horizontal = 12.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(icon, contentDescription = null, tint = colors.accent, modifier = Modifier.size(18.dp))
            Spacer(Modifier.width(6.dp))
            Text(label, color = colors.text, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
        }
    }
