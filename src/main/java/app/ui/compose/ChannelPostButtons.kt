/*
 * Lays out a row of outlined post-action buttons inside a FlowRow, all sharing a 10 dp rounded
 * shape and 12 dp horizontal padding and drawing their content from the given ThemeColors. Four
 * buttons are always shown, and a fifth appears after the second only when an optional handler is
 * passed. The file-picker button differs from the rest: it has a fixed 38 dp height instead of a
 * 48 dp minimum, and its click action is built from the launcher rather than passed in.
 */
package app.ui.compose

import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.activity.result.ActivityResultLauncher as ActivityLauncher
import app.theme.ThemeColors
import app.call.ui.FilePickerAction

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun FlowRowScope.ChannelPostButtons(
    disabled: Boolean,
    onFirstClick: () -> Unit,
    onSecondClick: () -> Unit,
    onOptionalClick: (() -> Unit)?,
    source: ActivityLauncher<String>,
    onLastClick: () -> Unit,
    inputState: MutableState<*>,
    stateHolder: ThemeColors
) {
    // Computed once so every button except the picker shares one enabled state; it is true when
    // the caller disables the row or isPostBusy reports the input state as busy.
    val postBusy = disabled || isPostBusy(inputState)
    OutlinedButton(
        onClick = onFirstClick,
        modifier = Modifier.heightIn(min = 48.dp),
        enabled = !postBusy,
        shape = RoundedCornerShape(10.dp),
        contentPadding = PaddingValues(horizontal = 12.dp)
    ) {
        PhotoButtonContent(theme = stateHolder)
    }
    OutlinedButton(
        onClick = onSecondClick,
        modifier = Modifier.heightIn(min = 48.dp),
        enabled = !postBusy,
        shape = RoundedCornerShape(10.dp),
        contentPadding = PaddingValues(horizontal = 12.dp)
    ) {
        VideoButtonContent(theme = stateHolder)
    }
    // Copied to a local so the null check smart-casts it for the onClick argument.
    val event = onOptionalClick
    if (event != null) {
        OutlinedButton(
            onClick = event,
            modifier = Modifier.heightIn(min = 48.dp),
            enabled = !postBusy,
            shape = RoundedCornerShape(10.dp),
            contentPadding = PaddingValues(horizontal = 12.dp)
        ) {
            AttachButtonContent(theme = stateHolder)
        }
    }
    // Only the disabled flag applies here; the busy state does not block this button.
    OutlinedButton(
        onClick = remember(source) { FilePickerAction(source, 19) },
        modifier = Modifier.height(38.dp),
        enabled = !disabled,
        shape = RoundedCornerShape(10.dp),
        contentPadding = PaddingValues(horizontal = 12.dp)
    ) {
        OutlinedButtonIconTextContent(theme = stateHolder)
    }
    OutlinedButton(
        onClick = onLastClick,
        modifier = Modifier.heightIn(min = 48.dp),
        enabled = !postBusy,
        shape = RoundedCornerShape(10.dp),
        contentPadding = PaddingValues(horizontal = 12.dp)
    ) {
        CoverButtonContent(theme = stateHolder)
    }
}
