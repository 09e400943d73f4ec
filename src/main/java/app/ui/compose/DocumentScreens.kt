package app.ui.compose

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import app.ui.compose.AppTheme.Palette
import su.garrotec.viewmodel.GarrotecViewModel
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.height
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The encrypted drive: the documents of the current folder, by name and size.
 */
@Composable
fun DocumentsScreen(vm: GarrotecViewModel, onBack: () -> Unit) {
    ScreenPage("Документы", onBack) {
        if (vm.docsLoading) Text("Загрузка…", color = Palette.textSecondary)
        else if (vm.documents.isEmpty()) Text("Документов пока нет", color = Palette.textSecondary)
        LazyColumn {
            items(vm.documents, key = { it.docId }) { doc ->
                ScreenListRow(doc.filename, "${doc.size / 1024} КБ · ${doc.folder}")
            }
        }
    }
}

/**
 * A tile of the mesh screen: [icon], [title] and the [subtitle] under it; a tap runs [onClick]
 * while [enabled].
 */
@Composable
fun MeshActionTile(
    title: String,
    subtitle: String,
    icon: androidx.compose.ui.graphics.vector.ImageVector,
    modifier: androidx.compose.ui.Modifier = androidx.compose.ui.Modifier,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    val shape = androidx.compose.foundation.shape.RoundedCornerShape(16.dp)
    androidx.compose.foundation.layout.Row(
        modifier.clip(shape)
            .background(Palette.surface.copy(alpha = 0.7f))
            .border(1.dp, Palette.accent.copy(alpha = 0.25f), shape)
            .clickable(enabled = enabled, onClick = onClick)
            .padding(12.dp)
            .alpha(if (enabled) 1f else 0.5f),
        verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
    ) {
        androidx.compose.material3.Icon(icon, contentDescription = null, tint = Palette.accent)
        androidx.compose.foundation.layout.Spacer(androidx.compose.ui.Modifier.width(10.dp))
        androidx.compose.foundation.layout.Column {
            Text(title, color = Palette.textPrimary, fontSize = 14.sp, fontWeight = androidx.compose.ui.text.font.FontWeight.SemiBold)
            Text(subtitle, color = Palette.textSecondary, fontSize = 12.sp, maxLines = 2)
        }
    }
}

/** Shows or hides a dialog held in [state]. */
fun writeDialogShown(state: androidx.compose.runtime.MutableState<in Boolean>, shown: Boolean) {
    state.value = shown
}

/** The current value of a boolean flag state. */
fun readBooleanFlag(state: androidx.compose.runtime.MutableState<Boolean>): Boolean = state.value

/** Writes [value] into a boolean state. */
fun writeBooleanState(state: androidx.compose.runtime.MutableState<in Boolean>, value: Boolean) {
    state.value = value
}

/**
 * The accent choices of the settings' colour picker: the theme's default neon blue first, then
 * the other accents of the palette, each with two stops of its gradient.
 */
val accentColorPresets: List<AccentColorPreset> = listOf(
    AccentColorPreset("Неон", app.theme.ThemeAccents.primaryBlue, app.theme.ThemeAccents.secondaryBlue, app.theme.ThemeAccents.tertiaryBlue),
    AccentColorPreset("Бирюза", app.theme.ThemeAccents.accentTeal, app.theme.ThemeAccents.accentGreen, app.theme.ThemeAccents.accentBlue),
    AccentColorPreset("Фиалка", app.theme.ThemeAccents.accentViolet, app.theme.ThemeAccents.accentPink, app.theme.ThemeAccents.accentBlue),
    AccentColorPreset("Роза", app.theme.ThemeAccents.accentRose, app.theme.ThemeAccents.accentPink, app.theme.ThemeAccents.accentViolet),
    AccentColorPreset("Янтарь", app.theme.ThemeAccents.accentAmber, app.theme.ThemeAccents.accentRose, app.theme.ThemeAccents.accentViolet),
    AccentColorPreset("Изумруд", app.theme.ThemeAccents.accentGreen, app.theme.ThemeAccents.accentTeal, app.theme.ThemeAccents.accentBlue),
)

/**
 * The accent colour picker of the settings: a titled row of [accentColorPresets] tiles; a tap
 * makes that accent the app's (AccentColorPickerActionLambda). Called with the caller's
 * [composer] from the settings' composer-taking content classes; [changed] is theirs, unused.
 */
@Suppress("UNUSED_PARAMETER")
fun AccentColorPicker(changed: Int, composer: androidx.compose.runtime.Composer, viewModel: GarrotecViewModel) {
    composer.emit { AccentColorPickerPanel() }
}

@OptIn(androidx.compose.foundation.layout.ExperimentalLayoutApi::class)
@Composable
private fun AccentColorPickerPanel() {
    val context = androidx.compose.ui.platform.LocalContext.current
    androidx.compose.foundation.layout.Column {
        Text("Цвет акцента", color = Palette.textPrimary, fontSize = 15.sp, fontWeight = androidx.compose.ui.text.font.FontWeight.SemiBold)
        androidx.compose.foundation.layout.Spacer(androidx.compose.ui.Modifier.height(10.dp))
        androidx.compose.foundation.layout.FlowRow(
            horizontalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(10.dp),
            verticalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(10.dp),
        ) {
            AccentColorPickerContent(context, accentColorPresets)
        }
    }
}

/**
 * A radio option of the message-channel choice (mail and mesh settings): [title] over
 * [subtitle], checked when [selected]; a tap runs [onClick]. The same row as [ChannelOptionRow].
 */
@Composable
fun ChannelOption(selected: Boolean, title: String, subtitle: String, onClick: () -> Unit) {
    ChannelOptionRow(selected, onClick, title, subtitle)
}

/**
 * A document sent in a chat (DocBubbleContent: type icon, name, size, the transfer line or a hint,
 * and the download button). A tap hands the document's id and file name to [onOpenFile], a long
 * press calls [onLongPress]. While the document downloads (its transfer is kept under the document
 * id, see CatalogLoader) the button spins; a document already fetched into the chat cache is
 * offered to open rather than download. The bubble is tinted with the document type's accent,
 * stronger for [isOutgoing] ones. (Shape and tint guessed.)
 */
@OptIn(androidx.compose.foundation.ExperimentalFoundationApi::class)
@Composable
@JvmName("DocBubble")
fun DocumentBubble(message: su.garrotec.viewmodel.Message, isOutgoing: Boolean, onOpenFile: (String, String) -> Unit, onLongPress: () -> Unit) {
    val visual = androidx.compose.runtime.remember(message.docFilename, message.docMime) { DocVisualInfo.forDoc(message.docFilename, message.docMime) }
    val transfer = app.io.CatalogLoader.transfers[message.docId]
    val cacheDir = androidx.compose.ui.platform.LocalContext.current.cacheDir
    val canOpen = androidx.compose.runtime.remember(message.docId, transfer == null) {
        transfer == null && message.docId.isNotBlank() && su.garrotec.viewmodel.chatDocumentCacheFile(cacheDir, message.docId).isFile
    }
    val shape = androidx.compose.foundation.shape.RoundedCornerShape(18.dp)
    androidx.compose.material3.Surface(
        modifier = androidx.compose.ui.Modifier.clip(shape).combinedClickable(
            onClick = { onOpenFile(message.docId, message.docFilename) },
            onLongClick = onLongPress,
        ),
        shape = shape,
        color = visual.accent.copy(alpha = if (isOutgoing) 0.22f else 0.14f),
        border = androidx.compose.foundation.BorderStroke(1.dp, visual.accent.copy(alpha = 0.35f)),
    ) {
        DocBubbleContent(visual, transfer, transfer != null, message, canOpen).invoke(androidx.compose.runtime.currentComposer, 0)
    }
}
