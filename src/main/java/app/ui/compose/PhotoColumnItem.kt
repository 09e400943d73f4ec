/*
 * Shows one photo of a message inside a compact media column, decoding the image off the main
 * thread and offering a long-press menu. Both the menu flag and the decoded bitmap are keyed on
 * the message id, so a slot reused for another message starts closed and decodes again. The bitmap
 * starts as null, and a placeholder with a spinner stands in until the decode produces an image.
 */
@file:JvmName("PhotoColumnItemKt")

package app.ui.compose

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import su.garrotec.viewmodel.Message

/**
 * Photo [index] (one-based) of a compact media column (CompactMediaColumnBubbleContent): the
 * decoded photo, a spinner while it loads. A long press opens its menu: «Ответить» calls
 * [onAction]; on an own message ([isOwn]) «Изменить подпись» calls [onReply] with its caption.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun PhotoColumnItem(message: Message, index: Int, onAction: (Message) -> Unit, onReply: (Message, String) -> Unit, isOwn: Boolean) {
    // Keyed on message.id, so the open menu resets to closed when this slot shows a different
    // message.
    var menu by remember(message.id) { mutableStateOf(false) }
    // A new message.id restarts the producer, resets the value to null and cancels the previous
    // decode.
    val bitmap by produceState<android.graphics.Bitmap?>(null, message.id) {
        // Reading and decoding on Dispatchers.IO keeps this work off the main thread; a null
        // result leaves the spinner showing.
        value = withContext(Dispatchers.IO) { decodeMessageImage(message, null) }
    }
    // The tap handler is empty because only a long press does anything here.
    Box(Modifier.fillMaxWidth().combinedClickable(onClick = {}, onLongClick = { menu = true })) {
        // A local copy lets the delegated state be read once and smart-cast to non-null.
        val image = bitmap
        if (image != null) {
            Image(image.asImageBitmap(), contentDescription = "Фото $index", modifier = Modifier.fillMaxWidth(), contentScale = ContentScale.FillWidth)
        } else {
            // The fixed 180dp height reserves room for the photo before its size is known.
            Box(Modifier.fillMaxWidth().height(180.dp).background(Color.Black.copy(alpha = 0.25f)), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(Modifier.size(28.dp), strokeWidth = 2.dp)
            }
        }
        DropdownMenu(expanded = menu, onDismissRequest = { menu = false }) {
            DropdownMenuItem(text = { Text("Ответить") }, onClick = { menu = false; onAction(message) })
            if (isOwn) {
                // The message's current text is passed as the caption to start editing from.
                DropdownMenuItem(text = { Text("Изменить подпись") }, onClick = { menu = false; onReply(message, message.text) })
            }
        }
    }
}
