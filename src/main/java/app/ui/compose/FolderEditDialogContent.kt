/*
 * Composable body of a folder edit dialog. It shows a single-line name field bound to folderName,
 * a row of colour swatches from ChatFolderUi.folderColors with the one at selectedColorIndex
 * ringed, and a height-capped list of the folder's chats, followed by a fixed footer note. Clicks
 * reach onColorSelected and onChatClick through remembered handler objects keyed on the states and
 * callbacks they capture. Because invoke reads folderName.value and selectedColorIndex.value, the
 * content recomposes whenever either state changes.
 */
package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors
import keyboard.ui.ActionLambda
import ui.chat.SwitchLambda2

class FolderEditDialogContent(
    private val folderName: MutableState<String>,
    private val chats: ArrayList<Any>,
    private val selectedColorIndex: MutableState<Int>,
    private val onChatClick: (Any) -> Unit,
    private val onColorSelected: (Int) -> Unit
) {
    /**
     * Declared as the invoke operator, so callers can use an instance like a composable function,
     * for example content().
     */
    @Composable
    operator fun invoke() {
        // Shared by the gaps between swatches and the spacer before the footer, so both are 10 dp.
        val dpX = 10.dp
        val t = AppColors.ThemeAccents.accentLilac
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // The change handler is remembered with folderName as key, so it is rebuilt only when
            // a different state instance is passed. The cast to MutableState<Any?> is unchecked.
            OutlinedTextField(
                value = folderName.value,
                onValueChange = remember(folderName) { StateSetter2(28, folderName as MutableState<Any?>) },
                modifier = Modifier.fillMaxWidth(),
                label = ui.chat.composableCast(ComposableSingletons.lambda5),
                singleLine = true
            )
            Layouts.ComposeHelpers.spacer(12, Modifier)
            Text(
                text = "Цвет",
                color = AppColors.ThemeAccents.accentLilac,
                fontSize = 12.sp
            )
            Layouts.ComposeHelpers.spacer(6, Modifier)
            // The selected swatch gets a 2 dp border and every other swatch 0 dp. If
            // selectedColorIndex is negative or past the last colour, no swatch is ringed. Each
            // swatch is 28 dp and drawn at 85% opacity.
            Row(
                horizontalArrangement = Arrangement.spacedBy(dpX),
                verticalAlignment = Alignment.Top
            ) {
                // One round swatch per folder colour; the selected one gets a white ring
                ChatFolderUi.folderColors.forEachIndexed { i, color ->
                    Box(
                        modifier = Modifier
                            .size(28.dp)
                            .clip(CircleShape)
                            .background(color.copy(alpha = 0.85f))
                            .border(
                                if (i == selectedColorIndex.value) 2.dp else 0.dp,
                                Color.White,
                                CircleShape
                            )
                            .clickable(
                                onClick = remember(selectedColorIndex, i, onColorSelected) {
                                    // Keyed on the index i as well as the state and callback, so
                                    // each swatch keeps its own handler across recompositions.
                                    ActionLambda(i, onColorSelected, selectedColorIndex, 3) as () -> Unit
                                }
                            )
                    )
                }
            }
            Layouts.ComposeHelpers.spacer(14, Modifier)
            // Both the header text and the list below depend on whether chats is empty. When it is
            // empty, the list and its 4 dp spacer are skipped entirely.
            Text(
                text = if (chats.isEmpty()) "Внутри пока никого" else "Внутри",
                color = t,
                fontSize = 12.sp
            )
            if (chats.isNotEmpty()) {
                Layouts.ComposeHelpers.spacer(4, Modifier)
                // The 180 dp maximum keeps a long folder scrolling inside the list instead of
                // pushing the footer note down.
                LazyColumn(
                    modifier = Modifier.heightIn(max = 180.dp),
                    content = remember(chats, selectedColorIndex, onChatClick) {
                        // The content block is recreated only when chats, selectedColorIndex or
                        // onChatClick compare unequal to the previous keys.
                        SwitchLambda2(chats, onChatClick, selectedColorIndex, 21) as androidx.compose.foundation.lazy.LazyListScope.() -> Unit
                    }
                )
            }
            // Uses dpX directly, unlike the other gaps, which go through the spacer helper.
            Spacer(Modifier.height(dpX))
            Text(
                text = "Удаление папки не трогает сами чаты — они останутся в общем списке.",
                color = t,
                fontSize = 11.sp
            )
        }
    }
}
