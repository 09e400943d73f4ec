/*
 * Draws a full-screen photo editor whose state is owned by the caller and handed in through the
 * constructor, so the object keeps none of its own. Because the class is a composable function
 * type, callers invoke it like a lambda. Each recomposition reads the passed-in State holders, so
 * writes to them from the click handlers or from outside redraw the screen. The layout runs top to
 * bottom: an action bar, the image preview, rotation and crop-ratio chips, a scrollable row of
 * adjustment chips, and a slider.
 */
package app.camera2

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.call.ui.ChatActionLambda
import app.util.FullScreenDialogWindow
import kotlinx.coroutines.CoroutineScope as E_2
import ui.chat.CallbackRunner
import ui.chat.IndexStepperAction

/**
 * The MutableState fields are passed into the handlers built in invoke, and their values are read
 * back on each recomposition; bitmap is only read here, and photo, a coroutine scope imported
 * under the alias E_2, goes only to the done handler.
 */
class PhotoEditorContent(
    val onCancel: () -> Unit,
    val photo: E_2,
    val imageBytes: ByteArray,
    val editorModel: EditorSettings,
    val onSave: (ByteArray) -> Unit,
    val isSaving: MutableState<Boolean>,
    val bitmap: State<Bitmap?>,
    val rotation: MutableIntState,
    val selectedFilter: MutableState<CropRatio>,
    val selectedAdjust: MutableState<AdjustOption>,
    val sliderValue: MutableFloatState
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Only the top and bottom system-bar insets are applied below; the side insets are not
        // used, and the fixed 12 dp padding sits inside the insets.
        val innerPadding = WindowInsets.systemBars.asPaddingValues()
        FullScreenDialogWindow()
        Column(
            modifier = Modifier.fillMaxSize().background(color = Color(4278519565)).padding(
                top = innerPadding.calculateTopPadding(),
                bottom = innerPadding.calculateBottomPadding()
            ).padding(12.dp),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The cancel handler is remembered with onCancel as its key, so a new one is built
                // only when the caller passes a different callback.
                editorChip(
                    label = "Отмена",
                    isSelected = false,
                    onClick = remember(onCancel) { CallbackRunner(12, onCancel) as () -> Unit }
                )
                // The two spacers have equal weights and split the free width evenly, so the title
                // sits midway between the two chips.
                Spacer(Modifier.weight(1.0f))
                Text(
                    "Редактор",
                    color = Color.White,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
                Spacer(Modifier.weight(1.0f))
                editorChip(
                    label = if (isSaving.value) "…" else "Готово",
                    isSelected = true,
                    onClick = remember(photo, imageBytes, editorModel, onSave, onCancel) {
                        ChatActionLambda(photo, isSaving, onSave, onCancel, imageBytes, editorModel, 2) as () -> Unit
                    }
                )
            }
            // weight(1f) gives the preview all the height left after the fixed rows, which keeps
            // the controls at the bottom whatever the image size.
            Box(
                Modifier.weight(1.0f).fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                // While bitmap is null nothing is drawn, but the weighted box still keeps its
                // space, so the controls do not move when the image arrives.
                bitmap.value?.let { bmp ->
                    Image(
                        bmp.asImageBitmap(),
                        null,
                        Modifier.fillMaxSize(),
                        contentScale = ContentScale.Fit
                    )
                }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                editorChip(
                    label = "⟲ Повернуть",
                    isSelected = false,
                    onClick = remember { IndexStepperAction(rotation, 1) as () -> Unit }
                )
                // One chip is drawn per crop ratio in declaration order. Because selectedFilter
                // always holds one enum entry, exactly one chip is marked selected.
                CropRatio.entries.forEach { ratio ->
                    val selected = selectedFilter.value == ratio
                    editorChip(
                        label = ratio.label,
                        isSelected = selected,
                        onClick = remember(ratio) { BulletItem(0, ratio, selectedFilter) }
                    )
                }
            }
            // Unlike the crop row above, this row scrolls sideways, so adjustment options wider
            // than the screen stay reachable.
            Row(
                modifier = Modifier.horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                // This row uses the same selection pattern as the crop row, driven by
                // selectedAdjust.
                AdjustOption.entries.forEach { option ->
                    val selected = selectedAdjust.value == option
                    editorChip(
                        label = option.label,
                        isSelected = selected,
                        onClick = remember(option) { BulletItem(1, option, selectedAdjust) }
                    )
                }
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    "☀",
                    color = Color.White,
                    fontSize = 16.sp
                )
                Spacer(Modifier.width(8.dp))
                // With a range of −1 to 1, the middle of the track is 0.0 and three quarters along
                // is 0.5. The change handler is remembered once and bound to sliderValue.
                Slider(
                    value = sliderValue.floatValue,
                    onValueChange = remember { ApproveCodeAction(sliderValue, 0) },
                    modifier = Modifier.weight(1.0f),
                    valueRange = -1.0f..1.0f,
                    colors = SliderDefaults.colors(
                        thumbColor = Color.White,
                        activeTrackColor = Color(4281587455L)
                    )
                )
            }
            // The column's 10 dp spacing plus this 2 dp spacer leaves a 12 dp gap below the slider
            // row.
            Spacer(Modifier.height(2.dp))
        }
    }
}
