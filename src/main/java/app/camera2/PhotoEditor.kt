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
 * Full-screen editor for an encoded image. The preview is rebuilt from the original bytes on every
 * settings change, and the full-size result is made from the same bytes only when the user
 * confirms.
 */
@Composable
@JvmName("photoEditorDialog")
fun PhotoEditorDialog(bytes: ByteArray, onDone: (ByteArray) -> Unit, onCancel: () -> Unit) {
    val scope = rememberCoroutineScope()
    // Quarter turns, always kept in 0..3 by mod(4) in the rotate chips, so repeated taps never
    // grow the value without bound.
    var turns by remember { mutableIntStateOf(0) }
    var frame by remember { mutableStateOf(CropRatio.ORIGINAL) }
    var filter by remember { mutableStateOf(AdjustOption.NONE) }
    // Brightness offset; the slider below limits it to -0.35..0.35, with 0 meaning unchanged.
    var brightness by remember { mutableFloatStateOf(0f) }
    var busy by remember { mutableStateOf(false) }
    // A decode failure, or bytes that BitmapFactory cannot read, leaves source null. The preview
    // then stays null and the error text is shown.
    val source by produceState<Bitmap?>(null, bytes) { value = runCatching { BitmapFactory.decodeByteArray(bytes, 0, bytes.size) }.getOrNull() }
    // Settings is a data class, so equal field values compare equal and do not restart the preview
    // producer below.
    val settings = EditorSettings(turns, frame, filter, brightness)
    // Keyed on source and settings, so every edit re-renders the preview, and decoding the bitmap
    // triggers the first render.
    val rendered by produceState<Bitmap?>(null, source, settings) { value = source?.let { renderPreview(it, settings) } }
    // usePlatformDefaultWidth = false and decorFitsSystemWindows = false let the editor span the
    // whole screen. The column below then adds the system bar padding itself.
    Dialog(onDismissRequest = onCancel, properties = DialogProperties(usePlatformDefaultWidth = false, decorFitsSystemWindows = false)) {
        Column(Modifier.fillMaxSize().background(Color(0xFF080A14)).statusBarsPadding().navigationBarsPadding().padding(horizontal = 16.dp, vertical = 18.dp), verticalArrangement = Arrangement.SpaceBetween) {
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text("Отмена", Modifier.clip(CircleShape).clickable(onClick = onCancel).padding(horizontal = 14.dp, vertical = 9.dp), color = Color.White, fontWeight = FontWeight.Medium)
                Spacer(Modifier.weight(1f))
                Text("Редактирование", color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                Spacer(Modifier.weight(1f))
                // Disabled while busy or before a preview exists, so a second tap cannot start
                // another export. renderEdited works from the original bytes, so the output does
                // not depend on preview resolution.
                Text(if (busy) "..." else "Готово", Modifier.clip(CircleShape).background(Accent).clickable(enabled = !busy && rendered != null) { scope.launch { busy = true; onDone(renderEdited(bytes, settings)); busy = false } }.padding(horizontal = 16.dp, vertical = 9.dp), color = Color.White, fontWeight = FontWeight.Bold)
            }
            Box(Modifier.fillMaxWidth().weight(1f).padding(vertical = 18.dp), contentAlignment = Alignment.Center) {
                val shown = rendered
                // Fit keeps the whole edited frame visible whatever crop ratio is chosen.
                if (shown != null) Image(shown.asImageBitmap(), null, Modifier.fillMaxWidth().clip(RoundedCornerShape(18.dp)), contentScale = ContentScale.Fit)
                else Text("Не удалось открыть фото", color = Color.White)
                // Drawn over the image while the final render runs.
                if (busy) CircularProgressIndicator(Modifier.size(32.dp))
            }
            Column(Modifier.fillMaxWidth().clip(RoundedCornerShape(18.dp)).background(SurfaceCard).padding(14.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text("Отразить", fontWeight = FontWeight.Bold, color = Color.White)
                    // The first chip turns counter-clockwise and the second clockwise. (turns -
                    // 1).mod(4) maps 0 to 3, where % would give -1.
                    Spacer(Modifier.size(9.dp)); editorChip("90°", false) { turns = (turns - 1).mod(4) }; editorChip("90°", false) { turns = (turns + 1).mod(4) }
                    // One chip per CropRatio entry, so any new ratio appears here without further
                    // changes.
                    CropRatio.entries.forEach { editorChip(it.label, frame == it, onClick = { frame = it }) }
                }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text("Настройка", Modifier.width(74.dp), fontWeight = FontWeight.Bold, color = Color.White)
                    // The filter list is spelled out, so only these three options can be picked
                    // here even if AdjustOption has more.
                    listOf(AdjustOption.NONE, AdjustOption.BLACK_WHITE, AdjustOption.CONTRAST).forEach { editorChip(it.label, filter == it) { filter = it } }
                }
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text("Яркость", Modifier.width(74.dp), fontWeight = FontWeight.Bold, color = Color.White)
                    Slider(brightness, { brightness = it }, valueRange = -0.35f..0.35f, modifier = Modifier.weight(1f))
                }
            }
        }
    }
}
