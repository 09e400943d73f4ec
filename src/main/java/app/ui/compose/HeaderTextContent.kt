package app.ui.compose

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The option inside the block dialog's card (ChatHeaderContent): a box ticked while [selected]
 * (also delete the conversation, on both sides) and its label; it can't be changed while [busy]
 * (the block is under way).
 */
class HeaderTextContent(
    private val selected: MutableState<Boolean>,
    private val busy: MutableState<Boolean>,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        composer.emit {
            Row(Modifier.padding(horizontal = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                Checkbox(
                    selected.value, { selected.value = it }, enabled = !busy.value,
                    colors = CheckboxDefaults.colors(checkedColor = app.theme.ThemeAccents.accentPeach),
                )
                Text("Удалить и переписку — у обоих", color = Color.White, fontSize = 13.sp)
            }
        }
    }
}
