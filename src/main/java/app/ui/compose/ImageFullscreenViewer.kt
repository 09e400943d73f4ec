/*
 * Shows one message's picture over the whole screen inside a dialog, decoding the file once per
 * message and path. The Box stacks its children in order: the image or an error text first, then
 * the close button and the bottom row on top. Because those buttons sit on top, they take their
 * own taps before the backdrop's dismiss. Variant indices start at zero; the caller owns the
 * current index and redraws the viewer with the new one.
 */
package app.ui.compose

import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

/**
 * An image over the whole screen on black, read from localImagePath; tapping it or the close
 * button dismisses. With several variants it shows "n / total" and steps between them through
 * onVariantSelected; onMoveToCollection, when given, adds a button for it.
 */
@Composable
fun ImageFullscreenViewer(
    messageId: String,
    variantIndex: Int,
    totalVariants: Int,
    onDismiss: () -> Unit,
    onVariantSelected: (Int) -> Unit,
    onMoveToCollection: (() -> Unit)?,
    localImagePath: String,
) {
    // Keyed on message id and path only, so a new variantIndex with the same path keeps the bitmap
    // already decoded.
    val bitmap = remember(messageId, localImagePath) {
        // A missing or unreadable file makes decodeFile return null, and runCatching turns a
        // thrown exception into null too. Either way, the error text shows instead of the image.
        runCatching { BitmapFactory.decodeFile(localImagePath) }.getOrNull()
    }
    // Turning off the platform default width lets the dialog's content span the whole screen.
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Box(Modifier.fillMaxSize().background(Color.Black).clickable { onDismiss() }) {
            if (bitmap != null) {
                Image(
                    bitmap = bitmap.asImageBitmap(),
                    contentDescription = null,
                    contentScale = ContentScale.Fit,
                    modifier = Modifier.fillMaxSize()
                )
            } else {
                Text("Не удалось открыть изображение", color = Color.White, modifier = Modifier.align(Alignment.Center))
            }
            IconButton(onClick = onDismiss, modifier = Modifier.align(Alignment.TopEnd).padding(8.dp)) {
                Icon(Icons.Default.Close, contentDescription = "Закрыть", tint = Color.White)
            }
            Row(
                modifier = Modifier.align(Alignment.BottomCenter).padding(16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // For example, index 0 of 3 shows "1 / 3" with back disabled, and forward asks for
                // index 1. At index 2, forward is disabled. With one variant, no stepping controls
                // show.
                if (totalVariants > 1) {
                    TextButton(onClick = { onVariantSelected(variantIndex - 1) }, enabled = variantIndex > 0) { Text("‹", color = Color.White) }
                    Text("${variantIndex + 1} / $totalVariants", color = Color.White)
                    TextButton(onClick = { onVariantSelected(variantIndex + 1) }, enabled = variantIndex < totalVariants - 1) { Text("›", color = Color.White) }
                }
                if (onMoveToCollection != null) {
                    TextButton(onClick = onMoveToCollection) { Text("В коллекцию", color = Color.White) }
                }
            }
        }
    }
}
