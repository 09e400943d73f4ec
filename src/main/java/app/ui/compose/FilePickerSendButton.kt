/*
 * Composable content for the file picker's send button, shown inside an animated visibility scope.
 * It builds a rounded gradient button and remembers a click handler made from the picker's state
 * and callbacks. It labels the button with the selected-file count or a sending message. The
 * sending state controls both the label and whether the button accepts clicks, and selectedFiles
 * supplies the count.
 */
package app.ui.compose

import android.content.Context
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import app.theme.AppColors
import android.net.Uri
import app.ui.compose.SendButtonKt.SendGlyph as sendIcon

/**
 * scope here is a CoroutineScope. The invoke parameter with the same name is the
 * AnimatedVisibilityScope, so code inside invoke reaches this field only through this.scope.
 */
class FilePickerSendButton(
    val context: Context,
    val sending: MutableState<Boolean>,
    val selectedFiles: MutableState<Set<String>>,
    val selected: List<GarrotecFileItem>,
    val onSend: () -> Unit,
    val onItemClick: (Uri) -> Unit,
    val onToggle: (Uri) -> Unit,
    val scope: CoroutineScope
) : Function3<AnimatedVisibilityScope, Composer, Int, Unit> {
    override operator fun invoke(scope: AnimatedVisibilityScope, composer: Composer, changed: Int) {
        if (isTraceInProgress()) {
            traceEventStart(
                -788748148,
                changed,
                -1,
                "su.garrotec.ui.screens.GarrotecFilePicker.<anonymous>.<anonymous>.<anonymous> (GarrotecMediaPicker.kt:552)"
            )
        }
        // Padding comes before the clip and background, so the gradient fills only the area inside
        // the 24/16 dp margins. clipRounded comes before background so the gradient is drawn
        // inside that clip.
        val buttonModifier = Modifier
            .padding(horizontal = 24.dp, vertical = 16.dp)
            .fillMaxWidth()
            .heightIn(min = 56.dp)
            .clipRounded(28f)
            .background(
                Brush.horizontalGradient(
                    listOf(AppColors.gradientStart, AppColors.gradientMiddle, AppColors.gradientEnd)
                )
            )
        // While sending is true the button ignores clicks, so a send already in progress cannot be
        // started again from here.
        val isEnabled = !sending.value
        // This group must be closed by endReplaceGroup below, and the remembered slot read between
        // the two calls belongs to it.
        composer.startReplaceGroup(-1550475456)
        // invalid is true when any of the six captured values differs from the previous
        // composition. The non-short-circuit or runs every comparison, not just the ones up to the
        // first change.
        val invalid = composer.changedInstance(this.scope) or composer.changedInstance(this.context) or
            composer.changed(this.onItemClick) or composer.changed(this.onToggle) or
            composer.changed(this.onSend) or composer.changedInstance(this.selected)
        var rememberedValue = composer.rememberedValue()
        // A new handler is built on the first composition, when the slot is empty, or when an
        // input changed. Otherwise the stored handler is reused, so clickable keeps getting the
        // same instance.
        if (invalid || rememberedValue == Composer.Companion.Empty) {
            rememberedValue = ChannelPickerAction(
                this.selected,
                this.selectedFiles,
                this.scope,
                this.sending,
                this.onItemClick,
                this.onToggle,
                this.context,
                this.onSend,
                1
            )
            composer.updateRememberedValue(rememberedValue)
        }
        @Suppress("UNCHECKED_CAST")
        val onClick = rememberedValue as () -> Unit
        composer.endReplaceGroup()

        // Example: with three files selected and nothing sending, the label reads "Отправить 3
        // файлов". With exactly one it reads "Отправить 1 файл". A count of zero also takes the
        // plural form.
        val buttonText = if (sending.value) {
            "Отправляем..."
        } else {
            val isPlural = selectedFiles.value.size != 1
            val unit = if (!isPlural) "файл" else "файлов"
            "Отправить ${selectedFiles.value.size} $unit"
        }

        composer.emit {
        Box(
            modifier = buttonModifier
                .clickable(enabled = isEnabled, onClick = onClick)
                .padding(horizontal = 16.dp, vertical = 12.dp),
            contentAlignment = Alignment.Center
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The row is a white 20 dp icon, a 10 dp gap, then the label.
                sendIcon(null, 20.dp, Color.White, composer, 432)
                Spacer(Modifier.width(10.dp))
                // weight(1f, false) limits long label text to the width left after the icon and
                // gap, while short text keeps its own width.
                Text__4IGK_g(
                    buttonText,
                    Modifier.weight(1.0f, false),
                    Color.White,
                    16.sp,
                    null,
                    FontWeight.Bold,
                    null,
                    0L,
                    null,
                    TextAlign.Center,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    null,
                    null,
                    composer,
                    200064,
                    0,
                    130512
                )
            }
        }
        }
        // This end call has no skip branch around it because this invoke always composes its body.
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
