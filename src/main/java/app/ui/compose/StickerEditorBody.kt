/*
 * Lays out the sticker editor's scaffold body as a column with three parts: a weighted box with
 * the picture, the name field and the save button. Transform gestures on the picture write the
 * four placement states, and the same image's graphicsLayer reads them back, so each gesture
 * redraws the picture at its new place. The name field and the button share the name state. The
 * processing state, set on save, disables the button and swaps its label. All states, the keyboard
 * controller and the coroutine scope come from the caller and are only read or written here.
 */
package app.ui.compose

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The sticker editor's body (StickerEditorContent2's scaffold content): the picture ([cutout], else
 * [bitmap]) that pinch, turn and drag place ([scale], [rotation], [offsetX], [offsetY]), its name
 * ([name]) and «Сохранить стикер», which saves the picture under the name through
 * [StickerSaveLambda] to [onSave] while [processing]. Guessed: the layout, and that the placement
 * only shows (the picture is saved as it is); [selection] is kept for the caller.
 */
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
class StickerEditorBody(
    private val bitmap: Bitmap?,
    private val cutout: Bitmap?,
    private val name: MutableState<*>,
    private val processing: MutableState<*>,
    private val keyboard: SoftwareKeyboardController?,
    private val scope: CoroutineScope,
    private val onSave: Function2<*, *, *>,
    private val offsetY: MutableFloatState,
    private val scale: MutableFloatState,
    private val rotation: MutableFloatState,
    private val offsetX: MutableFloatState,
    private val selection: MutableState<*>,
) : Function3<PaddingValues, Composer, Int, Unit> {
    override fun invoke(padding: PaddingValues, composer: Composer, changed: Int) {
        // These are unchecked casts, so the caller must pass a String state and a Boolean state; a
        // wrong element type fails only when a value is read or written.
        val nameState = name as MutableState<String>
        val busy = processing as MutableState<Boolean>
        composer.emit {
            Column(Modifier.fillMaxSize().padding(padding).padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                Box(Modifier.fillMaxWidth().weight(1f), contentAlignment = Alignment.Center) {
                    // The cut-out picture wins over the original; with neither, the box stays
                    // empty and no gestures are attached.
                    val picture = cutout ?: bitmap
                    if (picture != null) {
                        Image(
                            picture.asImageBitmap(), contentDescription = "Стикер",
                            modifier = Modifier
                                .graphicsLayer(scaleX = scale.floatValue, scaleY = scale.floatValue, rotationZ = rotation.floatValue, translationX = offsetX.floatValue, translationY = offsetY.floatValue)
                                .pointerInput(Unit) {
                                    // Zoom multiplies the scale, which is then clamped to 0.3–4:
                                    // at 3.5, a pinch of 1.5 gives 5.25, kept as 4; at 0.4, a zoom
                                    // of 0.5 gives 0.2, kept as 0.3.
                                    detectTransformGestures { _, pan, zoom, turn ->
                                        scale.floatValue = (scale.floatValue * zoom).coerceIn(0.3f, 4f)
                                        // Turn and pan add up with no bound, so the picture may be
                                        // turned past a full circle or dragged out of the box.
                                        rotation.floatValue += turn
                                        offsetX.floatValue += pan.x
                                        offsetY.floatValue += pan.y
                                    }
                                },
                        )
                    }
                }
                OutlinedTextField(
                    value = nameState.value, onValueChange = { nameState.value = it }, label = { Text("Название") },
                    singleLine = true, modifier = Modifier.fillMaxWidth(),
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                    keyboardActions = KeyboardActions(onDone = { keyboard?.hide() }),
                )
                // The picture is chosen again the same way so that the button is disabled when
                // there is nothing to save.
                val picture = cutout ?: bitmap
                Button(
                    onClick = {
                        keyboard?.hide()
                        if (picture != null) {
                            // This is set before the launch, so the button is disabled and reads
                            // «Сохраняем…» from the next recomposition on.
                            busy.value = true
                            // The save gets the picture chosen at tap time; the scale, turn and
                            // offset states are not passed on.
                            scope.launch { StickerSaveLambda(onSave as Function2<String, String, Unit>, picture, busy, nameState) }
                        }
                    },
                    enabled = picture != null && !busy.value, modifier = Modifier.fillMaxWidth(),
                ) { Text(if (busy.value) "Сохраняем…" else "Сохранить стикер") }
            }
        }
    }
}
