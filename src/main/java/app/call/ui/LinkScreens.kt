package app.call.ui

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.view.View
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Download
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import app.link.FolderFile
import app.link.ReceivedFolder
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import app.ui.compose.restartable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.ui.compose.call
import androidx.compose.ui.unit.sp
import app.link.TransferItem
import app.ui.compose.botGlass
import app.ui.compose.emit
import app.ui.compose.glowColor

/** Rows of the computer-link screens. */
object LinkScreens {
    /**
     * One file transfer in a list: direction and name, then bytes done of the total with the
     * speed, and a progress bar while it runs ("готово" once done, "пауза" while paused).
     */
    @JvmStatic
    @JvmName("transferRow")
    fun InlineTransferRow(item: TransferItem, composer: Composer, changed: Int) {
        composer.emit {
            Column(Modifier.fillMaxWidth().botGlass(RoundedCornerShape(14.dp)).padding(12.dp)) {
                Row {
                    Text(if (item.incoming) "↓ " else "↑ ", color = glowColor, fontSize = 14.sp)
                    Text(item.name, color = Color.White, fontSize = 14.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                }
                val state = when {
                    item.done -> "готово"
                    item.paused -> "пауза"
                    item.speed.bytesPerSecond > 0 -> "${sizeText(item.speed.bytesPerSecond)}/с"
                    else -> ""
                }
                Text(
                    "${sizeText(item.transferred)} из ${sizeText(item.bytes)}" + if (state.isNotEmpty()) " · $state" else "",
                    color = Color.White.copy(alpha = 0.6f),
                    fontSize = 12.sp
                )
                if (!item.done) {
                    Spacer(Modifier.height(6.dp))
                    LinearProgressIndicator(progress = { item.progress.coerceIn(0f, 1f) }, modifier = Modifier.fillMaxWidth(), color = glowColor)
                }
            }
        }
    }

    /**
     * A short look at a received [folder] (pelvivel.ComposeDispatch kind 1 restarts it): its name and
     * how many of the expected files arrived. Guess: what it shows.
     */
    @JvmStatic
    fun folderPeek(folder: ReceivedFolder, composer: Composer, changed: Int) {
        composer.emit {
            Column(Modifier.fillMaxWidth().botGlass(RoundedCornerShape(14.dp)).padding(12.dp)) {
                Text(folder.name, color = Color.White, fontSize = 14.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                Text("${folder.files.count { it.done }} из ${folder.expectedFiles} файлов", color = Color.White.copy(alpha = 0.6f), fontSize = 12.sp)
            }
        }
    }

    /**
     * A folder received from the computer: its name and sender, how many of the expected files
     * and bytes arrived, one row per file with a save button once it is complete, and the folder's
     * actions. [onSaveFile] gets a file id, [onSaveAll] saves every finished file, [onDismiss] gets
     * the folder id and hides the card, [onOpenDownloads] opens the downloads, [onDelete] deletes
     * the folder here and on the computer. Java restart lambdas call it as folderCard.
     */
    @JvmStatic
    @JvmName("folderCard")
    fun FolderItem(
        modifier: Modifier,
        folder: ReceivedFolder,
        onSaveFile: Function1<*, *>,
        onSaveAll: () -> Unit,
        onDismiss: Function1<*, *>,
        onOpenDownloads: () -> Unit,
        onDelete: () -> Unit,
        composer: Composer,
        changed: Int,
    ) {
        @Suppress("UNCHECKED_CAST")
        val saveFile = onSaveFile as (String) -> Unit
        @Suppress("UNCHECKED_CAST")
        val dismiss = onDismiss as (String) -> Unit
        composer.emit {
            Column(modifier.fillMaxWidth().botGlass(RoundedCornerShape(16.dp)).padding(12.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Text(folder.name, color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.SemiBold,
                            maxLines = 1, overflow = TextOverflow.Ellipsis)
                        Text("от ${folder.from}", color = Color.White.copy(alpha = 0.6f), fontSize = 12.sp, maxLines = 1)
                    }
                    IconButton(onClick = { dismiss(folder.id) }) {
                        Icon(Icons.Default.Close, contentDescription = "Скрыть", tint = Color.White.copy(alpha = 0.7f))
                    }
                }
                val received = folder.files.sumOf { it.bytes }
                Text(
                    "Файлов: ${folder.files.count { it.done }} из ${folder.expectedFiles} · " +
                        "${sizeText(received)} из ${sizeText(folder.expectedBytes)}",
                    color = Color.White.copy(alpha = 0.7f), fontSize = 12.sp,
                )
                if (!folder.isComplete) {
                    Spacer(Modifier.height(6.dp))
                    val total = folder.expectedBytes.coerceAtLeast(1L)
                    LinearProgressIndicator(progress = { (received.toFloat() / total).coerceIn(0f, 1f) },
                        modifier = Modifier.fillMaxWidth(), color = glowColor)
                }
                Spacer(Modifier.height(8.dp))
                val context = androidx.compose.ui.platform.LocalContext.current
                folder.files.forEach { file ->
                    folderFileRow(file, saveFile) {
                        openFile(context, file.file)?.let { android.widget.Toast.makeText(context, it, android.widget.Toast.LENGTH_SHORT).show() }
                    }
                }
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                    TextButton(onClick = onDelete) { Text("Удалить", color = Color(0xFFFF6B6B)) }
                    TextButton(onClick = onOpenDownloads) { Text("Загрузки", color = Color.White) }
                    if (folder.files.any { it.done && !it.saved }) {
                        TextButton(onClick = onSaveAll) { Text("Сохранить всё", color = glowColor) }
                    }
                }
            }
        }
    }

    /**
     * One file of a received folder: its thumbnail, name, size and state, and a save button once it
     * is complete and not saved yet ([onSave] gets its id); a tap on the row runs [onOpen].
     */
    @JvmStatic
    @Composable
    fun folderFileRow(file: FolderFile, onSave: (String) -> Unit, onOpen: () -> Unit) {
        Row(Modifier.fillMaxWidth().clickable(onClick = onOpen).padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
            fileThumb(file, 36f, true)
            Spacer(Modifier.width(10.dp))
            Column(Modifier.weight(1f)) {
                Text(file.name, color = Color.White, fontSize = 13.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                Text(
                    sizeText(file.bytes) + when {
                        file.saved -> " · сохранён"
                        !file.done -> " · загружается"
                        else -> ""
                    },
                    color = Color.White.copy(alpha = 0.55f), fontSize = 11.sp,
                )
            }
            if (file.done && !file.saved) {
                IconButton(onClick = { onSave(file.id) }) {
                    Icon(Icons.Default.Download, contentDescription = "Сохранить", tint = glowColor)
                }
            }
        }
    }

    /**
     * The code to compare with the computer's screen while the link waits for the phone:
     * «Код совпадает» runs [onConfirm], «Не совпадает» [onReject]; under them the seconds left to
     * confirm it (TimeTicker against the state's expiresAtMs).
     */
    @JvmStatic
    @Composable
    fun confirmComputer(state: app.link.UiState, onConfirm: () -> Unit, onReject: () -> Unit) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text("Сверьте код с экраном компьютера", color = Color.White)
            Text(state.verificationCode, color = CyanAccent, fontSize = 28.sp, fontFamily = androidx.compose.ui.text.font.FontFamily.Monospace)
            Row {
                androidx.compose.material3.Button(onClick = onConfirm) { Text("Код совпадает") }
                TextButton(onClick = onReject) { Text("Не совпадает", color = Color.White) }
            }
            if (state.expiresAtMs > 0L) {
                val now by androidx.compose.runtime.produceState(System.currentTimeMillis()) { TimeTicker() }
                Text("Код действует ещё ${((state.expiresAtMs - now) / 1000).coerceAtLeast(0)} с", color = Color.White.copy(alpha = 0.6f), fontSize = 12.sp)
            }
        }
    }

    /**
     * Manual entry of the code a QR scan would read, for when the camera can't: a dialog with one
     * field; "Готово" hands the trimmed text to [onResult] (only when not blank), "Отмена" and a
     * tap outside run [onDismiss]. Java restart lambdas call it as manualCodeEntry.
     */
    @JvmStatic
    @Composable
    @JvmName("manualCodeEntry")
    fun ManualCodeEntry(onDismiss: () -> Unit, onResult: (String) -> Unit) {
        var code by androidx.compose.runtime.remember { androidx.compose.runtime.mutableStateOf("") }
        androidx.compose.material3.AlertDialog(
            onDismissRequest = onDismiss,
            title = { Text("Ввести код вручную") },
            text = {
                androidx.compose.material3.OutlinedTextField(
                    value = code,
                    onValueChange = { code = it },
                    placeholder = { Text("Код") },
                    modifier = Modifier.fillMaxWidth(),
                )
            },
            confirmButton = {
                TextButton(onClick = { onResult(code.trim()) }, enabled = code.isNotBlank()) { Text("Готово") }
            },
            dismissButton = { TextButton(onClick = onDismiss) { Text("Отмена") } },
        )
    }

    /** One received file as a plain row: the number [index] in its folder (from 0), its thumbnail, name and size. */
    @JvmStatic
    @Composable
    fun FolderItem(file: FolderFile, index: Int) {
        Row(Modifier.fillMaxWidth().padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
            Text("${index + 1}.", color = Color.White.copy(alpha = 0.5f), fontSize = 12.sp, modifier = Modifier.width(24.dp))
            fileThumb(file, 32f)
            Spacer(Modifier.width(8.dp))
            Column(Modifier.weight(1f)) {
                Text(file.name, color = Color.White, fontSize = 13.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                Text(sizeText(file.bytes), color = Color.White.copy(alpha = 0.55f), fontSize = 11.sp)
            }
        }
    }

    /**
     * A square thumbnail of [sizeDp] dp for a received file: the picture itself when the file is a
     * finished image, else its extension on a tinted square; with [showState] a check marks a
     * saved file.
     */
    @JvmStatic
    @Composable
    @androidx.compose.runtime.NonRestartableComposable
    fun fileThumb(file: FolderFile, sizeDp: Float = 40f, showState: Boolean = true) = androidx.compose.runtime.currentComposer.restartable(-1196375046, ui.chat.ComposableContent(file, sizeDp, showState, 0, 0) as (Composer, Int) -> Unit) {
        val side: Dp = sizeDp.dp
        val local = file.file
        val bitmap = remember(local, file.done) {
            if (local == null || !file.done) null
            else runCatching {
                val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                BitmapFactory.decodeFile(local.path, bounds)
                if (bounds.outWidth <= 0) null
                else {
                    var sample = 1
                    while (bounds.outWidth / (sample * 2) >= 128 && bounds.outHeight / (sample * 2) >= 128) sample *= 2
                    BitmapFactory.decodeFile(local.path, BitmapFactory.Options().apply { inSampleSize = sample })?.asImageBitmap()
                }
            }.getOrNull()
        }
        Box(Modifier.size(side).clip(RoundedCornerShape(8.dp)).background(glowColor.copy(alpha = 0.18f)), contentAlignment = Alignment.Center) {
            if (bitmap != null) {
                Image(bitmap, contentDescription = file.name, contentScale = ContentScale.Crop, modifier = Modifier.size(side))
            } else {
                Text(
                    file.name.substringAfterLast('.', "").uppercase().take(4).ifEmpty { "FILE" },
                    color = Color.White, fontSize = (sizeDp / 4f).coerceAtLeast(8f).sp, fontWeight = FontWeight.Bold, maxLines = 1,
                )
            }
            if (showState && file.saved) {
                Box(
                    Modifier.align(Alignment.BottomEnd).size(14.dp).clip(CircleShape).background(Color(0xFF2EBD59)),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(Icons.Default.Check, contentDescription = "Сохранён", tint = Color.White, modifier = Modifier.size(10.dp))
                }
            }
        }
    }

    /**
     * The edges of the window that the screen must keep clear of, in dp: the status bar at the top
     * and whatever covers the bottom of [view]'s window (navigation bar or keyboard), from the
     * window's visible frame.
     */
    @JvmStatic
    fun computeEdges(view: View, context: Context): PaddingValues {
        val frame = Rect()
        view.getWindowVisibleDisplayFrame(frame)
        val density = context.resources.displayMetrics.density
        val rootHeight = view.rootView.height
        val bottomPx = if (rootHeight > 0) (rootHeight - frame.bottom).coerceAtLeast(0) else 0
        return PaddingValues(top = (frame.top.coerceAtLeast(0) / density).dp, bottom = (bottomPx / density).dp)
    }

    /**
     * Opens a received [file] in an app the user picks; the message to show when that fails (or
     * when the file is not here), else null.
     */
    @JvmStatic
    fun openFile(context: Context, file: java.io.File?): String? =
        if (file == null || !file.exists()) "Файл ещё не получен" else openReceivedFile(context, file)

    /** Byte count in Б/КБ/МБ/ГБ with one decimal above bytes. */
    fun sizeText(bytes: Long): String = when {
        bytes < 1024 -> "$bytes Б"
        bytes < 1024L * 1024 -> String.format("%.1f КБ", bytes / 1024.0)
        bytes < 1024L * 1024 * 1024 -> String.format("%.1f МБ", bytes / (1024.0 * 1024))
        else -> String.format("%.1f ГБ", bytes / (1024.0 * 1024 * 1024))
    }

    /**
     * A link-screen button, for the restart lambda that passes the flags and composer first
     * (TextActionLambda kind 2): [label] on a text button, [onClick] on a tap. Guess: its look.
     */
    @JvmStatic
    fun LinkButton(changed: Int, composer: androidx.compose.runtime.Composer, label: String, onClick: () -> Unit) =
        composer.call { TextButton(onClick = onClick) { Text(label) } }

    /**
     * A tappable link-screen row (TextActionLambda kinds 3 to 6): [label] across the width, [onClick]
     * on a tap. Guess: its look.
     */
    @JvmStatic
    fun LinkRow(changed: Int, composer: androidx.compose.runtime.Composer, label: String, onClick: () -> Unit) =
        composer.call { Text(label, Modifier.fillMaxWidth().clickable(onClick = onClick).padding(16.dp, 12.dp), color = Color.White) }
}
