@file:JvmName("StickerEditorKt")

package app.ui.compose

import android.graphics.Bitmap
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

/**
 * The sticker editor (GarrotecMessageContent.kt, StickerEditor) for a message's picture [bitmap]:
 * it creates the states of its scaffold piece [StickerEditorContent2] (the sticker's name, the
 * save under way, the picture's offset, scale and turn) and shows it full screen. «Сохранить
 * стикер» hands the picture as base64 PNG and its name to [onSave]; the close button is [onDismiss].
 * Guessed: the full-screen dialog around the scaffold, and no cut-out picture (the piece then
 * shows [bitmap] itself).
 */
@Composable
fun StickerEditor(bitmap: Bitmap, onDismiss: () -> Unit, onSave: (String, String) -> Unit) {
    val name = remember { mutableStateOf("") }
    val processing = remember { mutableStateOf(false) }
    val keyboard = LocalSoftwareKeyboardController.current
    val scope = rememberCoroutineScope()
    val offsetY = remember { mutableFloatStateOf(0f) }
    val scale = remember { mutableFloatStateOf(1f) }
    val rotation = remember { mutableFloatStateOf(0f) }
    val offsetX = remember { mutableFloatStateOf(0f) }
    val selection = remember { mutableStateOf<Any?>(null) }
    Dialog(onDismiss, DialogProperties(usePlatformDefaultWidth = false)) {
        rememberComposableLambda(
            1119371835, true,
            StickerEditorContent2(onDismiss, bitmap, null, name, processing, keyboard, scope, onSave, offsetY, scale, rotation, offsetX, selection),
        ).invoke(currentComposer, 0)
    }
}
