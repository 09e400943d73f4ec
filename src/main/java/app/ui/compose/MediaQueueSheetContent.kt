/*
 * Lays out the body of a bottom sheet for a queue of media items. From top to bottom it shows a
 * drag handle, a header with a file count, a scrolling list with a height cap, and a row holding
 * two outlined buttons and a round send control. The list builder, the three click handlers and
 * the send semantics are built elsewhere and cached with remember, so recomposition reuses them.
 * This function reads the queue state only for its size. The list builder and the send action
 * receive the MutableState itself, so they see later changes to its value.
 */
package app.ui.compose

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.ui.arrowhint.SendGlyph as glowColors
import app.ui.compose.AppTheme.Palette

@Composable
fun MediaQueueSheetContent(
    bottomInset: Dp,
    mediaQueue: MutableState<out List<*>>,
    keyboardController: SoftwareKeyboardController?,
    onLeftButtonClick: () -> Unit,
    onRightButtonClick: () -> Unit,
    onSubmit: (Nothing) -> Unit
) {
    // The bottom padding adds bottomInset to the base 8dp, so a 24dp inset puts the content 32dp
    // above the sheet's edge.
    Column(
        modifier = Modifier.padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 8.dp + bottomInset)
    ) {
        // Drag handle
        Box(
            Modifier
                .size(36.dp, 4.dp)
                .clip(RoundedCornerShape(2.dp))
                .background(Color.White.copy(alpha = 0.15f))
                .align(Alignment.CenterHorizontally)
        )
        Spacer(Modifier.height(12.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the title all the free width, which pushes the count to the end of
            // the row.
            Text("Медиафайлы", Modifier.weight(1f), color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
            // The suffix follows the count: 1 adds nothing, 2 to 4 add "а", and 0 or 5 and above
            // add "ов". So 3 gives "3 файла" and 12 gives "12 файлов".
            val size = mediaQueue.value.size
            // Russian plural suffix for "файл"
            Text(size.toString() + " файл" + (if (mediaQueue.value.size == 1) "" else if (2 > mediaQueue.value.size || mediaQueue.value.size >= 5) "ов" else "а"), color = Palette.AccentLilac, fontSize = 12.sp)
        }
        Spacer(Modifier.height(14.dp))
        // remember has no keys here, so the list builder is made once and keeps the state object
        // from the first composition. The cast hands that same state over as MutableState<Any?>.
        val listContent = remember { ScreenCallbacks(24, mediaQueue as MutableState<Any?>) as androidx.compose.foundation.lazy.LazyListScope.() -> Unit }
        // heightIn caps the list at 330dp. Below that height it wraps its items, and above it the
        // list scrolls.
        LazyColumn(
            modifier = Modifier.fillMaxWidth().heightIn(max = 330.dp),
            contentPadding = PaddingValues(bottom = 2.dp),
            verticalArrangement = Arrangement.spacedBy(7.dp),
            content = listContent
        )
        Spacer(Modifier.height(10.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            val leftButtonColors = ButtonDefaults.outlinedButtonColors(contentColor = Palette.PrimaryState)
            // Keyed on both the controller and the callback, so a new lambda from the caller
            // rebuilds the handler instead of leaving a stale one in place.
            val onLeftClick = remember(keyboardController, onLeftButtonClick) {
                HideKeyboardAction(keyboardController, onLeftButtonClick, 1)
            }
            OutlinedButton(
                onClick = onLeftClick,
                modifier = Modifier.weight(1f).height(44.dp),
                shape = RoundedCornerShape(12.dp),
                colors = leftButtonColors,
                border = BorderStroke(1.dp, Palette.PrimaryState.copy(alpha = 0.4f)),
                // Its own lambda: ComposableLambdas4.photoButtonLambda wraps this composable lambda in a second one, which Robolectric can't call.
                content = PhotoButtonContent2
            )
            // Styled like the left button. Both buttons take weight(1f), so they split the width
            // left after the 48dp send circle and the two 8dp gaps.
            val rightButtonColors = ButtonDefaults.outlinedButtonColors(contentColor = Palette.PrimaryState)
            val onRightClick = remember(keyboardController, onRightButtonClick) {
                HideKeyboardAction(keyboardController, onRightButtonClick, 2)
            }
            OutlinedButton(
                onClick = onRightClick,
                modifier = Modifier.weight(1f).height(44.dp),
                shape = RoundedCornerShape(12.dp),
                colors = rightButtonColors,
                border = BorderStroke(1.dp, Palette.PrimaryState.copy(alpha = 0.4f)),
                content = ui.chat.composableCast(ComposableLambdas4.videoButtonLambda)
            )
            // mediaQueue is not a key. The handler holds the state object, so changes to its value
            // still reach it, but a different state object passed later would not.
            val onSendClick = remember(keyboardController, onSubmit) {
                SubmitQueueAction(keyboardController, onSubmit, mediaQueue, 13)
            }
            // Built once with no keys, since it takes no inputs from this function.
            val sendSemantics = remember { SemanticsLambdas(26) }
            // The send control is a clipped box, not a button. clip comes before background and
            // clickable so the gradient and the touch feedback both stay inside the circle.
            Box(
                modifier = Modifier
                    .size(48.dp)
                    .clip(CircleShape)
                    .background(Brush.linearGradient(listOf(Palette.SecondaryState, Palette.TertiaryState)))
                    .clickable(onClickLabel = "Отправить", onClick = onSendClick)
                    .semantics(properties = sendSemantics),
                contentAlignment = Alignment.Center
            ) {
                // Draws the glyph at 20dp in white, centred by the box's contentAlignment.
                glowColors(null, 20.dp, Color.White)
            }
        }
    }
}
