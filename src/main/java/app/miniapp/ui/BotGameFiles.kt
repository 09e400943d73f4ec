@file:JvmName("BotGameFilesKt")

package app.miniapp.ui

import android.net.Uri
import android.webkit.ValueCallback
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import app.ui.ComposeLambda
import pelvivel.ActionCallback4
import pelvivel.ChatActionHandler
import java.io.File

/**
 * The file input of a bot program served from https://app.invalid/ (BotGameFiles.kt's
 * rememberBotGameFilePicker): the page's `.pak` file request (ChatActionHandler 1) asks first,
 * then the system picker's files are checked and copied into the cache (FileChooserCallback,
 * PakFileCopier) and handed to the page; a refused pick shows its error. Returns the chooser that
 * FileChooserChromeClient calls.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun rememberBotGameFilePicker(app: BotWebAppSession): (Any?, Any?) -> Unit {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val pending = remember { mutableStateOf<ValueCallback<Array<Uri>>?>(null) }
    val asking = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    // Guess: the folder's name; file_paths.xml shares the cache for the mini-app paks.
    val dir = remember(context) { File(context.cacheDir, "bot_game_files") }
    // The picked files go through the picker callback (ActionCallback4 kind 4),
    // which launches FileChooserCallback while a page request is pending.
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.OpenMultipleDocuments(),
        remember(scope, context) { ActionCallback4(scope, pending, dir, context, error, 4) } as (List<Uri>) -> Unit,
    )
    if (asking.value) {
        val cancel = {
            asking.value = false
            pending.value?.onReceiveValue(null)
            pending.value = null
        }
        AlertDialog(
            onDismissRequest = cancel,
            title = { Text("Файлы игры") },
            text = rememberComposableLambda(-1702920159, true, ComposeContent2(BotGameFileRequest(app.title), 0)) as @Composable () -> Unit,
            // The confirm button opens the system picker for the pak files (ComposeContent kind 0).
            confirmButton = { ComposeContent(0, launcher, asking, pending, error)() },
            dismissButton = { TextButton(onClick = cancel) { Text("Отмена") } },
        )
    }
    if (error.value != null) {
        val state = error as MutableState<Any?>
        AlertDialog(
            onDismissRequest = { error.value = null },
            text = rememberComposableLambda(-590092534, true, ComposeLambda(4, state)) as @Composable () -> Unit,
            confirmButton = rememberComposableLambda(-1651312187, true, ComposeLambda(3, state)) as @Composable () -> Unit,
        )
    }
    return remember(app) { ChatActionHandler(app, pending, asking, 1) as (Any?, Any?) -> Unit }
}
