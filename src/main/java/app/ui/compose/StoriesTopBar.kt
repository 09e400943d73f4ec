/*
 * Draws the stories top bar, inset below the status bar: a back button, a title and an add button.
 * The back button passes clicks straight to onBack. The add button only sets createDialogState to
 * true, so whoever owns that state must show the form and reset the flag afterwards.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ui.lios.LiosCircleButton

@Composable
fun StoriesTopBar(
    onBack: () -> Unit,
    createDialogState: MutableState<Boolean>,
    @Suppress("UNUSED_PARAMETER") storyListState: MutableState<Boolean>
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .statusBarsPadding()
            .padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        LiosCircleButton(
            size = 52.dp,
            icon = Icons.AutoMirrored.Filled.ArrowBack,
            description = "Назад",
            // Явно прокидываем onBack как onClick
            onClick = onBack
        )
        Spacer(Modifier.width(14.dp))
        // Weight 1f gives the title all the width left after the two 52 dp buttons, the 14 dp
        // spacer and the 16 dp side padding. This pushes the add button to the right edge.
        Text(
            "Истории",
            modifier = Modifier.weight(1f),
            color = Color.White,
            fontSize = 28.sp,
            fontWeight = FontWeight.Bold
        )
        // remember has no keys, so the first lambda is kept across recompositions. It keeps
        // writing to the createDialogState captured on first composition, even if a different
        // state object is passed in later.
        LiosCircleButton(
            size = 52.dp,
            icon = Icons.Default.Add,
            description = "Создать историю",
            // Явно прокидываем создание диалога (показ формы) как onClick
            onClick = remember { { createDialogState.value = true } }
        )
    }
}
