package app.camera2

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import kotlinx.coroutines.launch
import app.theme.ThemeAccents.card as SurfaceCard
import app.ui.theme.GarrotecColors.Accent

/**
 * Selected chips use a blue-to-violet gradient; unselected ones use a two-stop gradient of one
 * colour, so both branches stay a Brush for background().
 */
@Composable fun editorChip(label: String, isSelected: Boolean, onClick: () -> Unit) {
    Text(label, Modifier.clip(RoundedCornerShape(12.dp)).background(if (isSelected) Brush.linearGradient(listOf(Color(0xFF2F7BFF), Color(0xFF8A5CFF))) else Brush.linearGradient(listOf(Color.White.copy(0.08f), Color.White.copy(0.08f))))
        .border(1.dp, Color.White.copy(0.12f), RoundedCornerShape(12.dp)).clickable(onClick = onClick)
        .padding(horizontal = 12.dp, vertical = 8.dp), color = Color.White, fontSize = 13.sp, fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium)
}

/**
 * Full-screen editor for an encoded image: [bytes] decode once (BytesToImageState), the preview is
 * the decoded bitmap with the current settings (BitmapTransformState), and «Готово» makes the
 * edited JPEG from the original bytes (ChatActionLambda kind 2: loadImageJob), handing it to
 * [onDone], or calls [onCancel] when the bytes cannot be decoded. The screen is PhotoEditorContent.
 */
@Composable
@JvmName("photoEditorDialog")
fun PhotoEditorDialog(bytes: ByteArray, onDone: (ByteArray) -> Unit, onCancel: () -> Unit) {
    val scope = rememberCoroutineScope()
    val isSaving = remember { mutableStateOf(false) }
    // Quarter turns, kept in 0..3 by the rotate chip (IndexStepperAction kind 1).
    val rotation = remember { mutableIntStateOf(0) }
    val frame = remember { mutableStateOf(CropRatio.ORIGINAL) }
    val filter = remember { mutableStateOf(AdjustOption.NONE) }
    // Brightness offset; the slider limits it to -1..1, with 0 meaning unchanged.
    val brightness = remember { mutableFloatStateOf(0f) }
    val source = produceState<Bitmap?>(null, bytes, BytesToImageState(bytes))
    // Settings is a data class, so equal field values do not restart the preview producer.
    val settings = EditorSettings(rotation.intValue, frame.value, filter.value, brightness.floatValue)
    val rendered = produceState<Bitmap?>(null, source.value, settings, BitmapTransformState(source, settings))
    Dialog(onDismissRequest = onCancel, properties = DialogProperties(usePlatformDefaultWidth = false, decorFitsSystemWindows = false)) {
        PhotoEditorContent(onCancel, scope, bytes, settings, onDone, isSaving, rendered, rotation, frame, filter, brightness).invoke()
    }
}
