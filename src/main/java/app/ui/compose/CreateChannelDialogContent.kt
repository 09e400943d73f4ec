/*
 * Builds a create-channel form: name and description fields, a hue selector bound to an integer
 * state, then cancel and create buttons side by side. Each input reads its caller-owned state and
 * writes back through an updater remembered once, so the form keeps no state of its own. The
 * create button passes onConfirm and all three states to a dispatching action. It is enabled only
 * while the trimmed name has at least two characters and no creation is running.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BookmarkBorder
import androidx.compose.material.icons.filled.Description
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import pelvivel.DispatchingAction
import app.theme.ThemeColors
import ui.chat.IntStateUpdater

class CreateChannelDialogContent(
    private val nameState: MutableState<String>,
    private val descriptionState: MutableState<String>,
    private val countState: MutableIntState,
    private val onDismiss: () -> Unit,
    private val isCreating: Boolean,
    private val onConfirm: (String, String, Int) -> Unit,
) {
    @Composable
    operator fun invoke() {
        val value = nameState.value
        // The updater is created once without keys and reused on every recomposition.
        val onNameChange = remember { StateUpdaterLambda(9, nameState) }
        BotGlassField(
            value = value,
            onValueChange = onNameChange,
            label = "Название канала",
            icon = Icons.Default.BookmarkBorder,
            maxLength = 128
        )
        Layouts.ComposeHelpers.Gap(12f, Modifier)
        val description = descriptionState.value
        val onDescriptionChange = remember { StateUpdaterLambda(10, descriptionState) }
        // This field is multi-line, capped at 512 characters, and at least 110dp tall so longer
        // descriptions have room.
        BotGlassField(
            value = description,
            onValueChange = onDescriptionChange,
            label = "Описание канала",
            icon = Icons.Default.Description,
            maxLength = 512,
            singleLine = false,
            minHeight = 110.dp
        )
        Layouts.ComposeHelpers.Gap(18f, Modifier)
        val intValue = countState.intValue
        val onCountChange = remember { IntStateUpdater(countState, 3) }
        HueSelector(intValue, onCountChange, true)
        Layouts.ComposeHelpers.Gap(20f, Modifier)
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            ui.lios.LiosGlassButton(
                text = "Отмена",
                onClick = onDismiss,
                modifier = Modifier.weight(1f),
                tint = ThemeColors.secondary,
                height = 54.dp
            )
            // The button label switches to the in-progress text while isCreating is true.
            val label = if (isCreating) "Создаём…" else "Создать"
            // Keyed only on onConfirm, so a new callback rebuilds the action, while changes to the
            // state values reuse it.
            val onCreate = remember(onConfirm) {
                DispatchingAction(16, onConfirm, nameState, descriptionState, countState)
            }
            // For example, a name of " a " trims to "a" of length 1, so the button is disabled.
            // "ab" enables it unless isCreating is true.
            BotGradientButton(
                text = label,
                onClick = onCreate,
                modifier = Modifier.weight(1f),
                enabled = nameState.value.trim().length >= 2 && !isCreating
            )
        }
    }
}
