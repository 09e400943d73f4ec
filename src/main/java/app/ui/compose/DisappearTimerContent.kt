/*
 * Draws a dialog body listing timer options as selectable rows under a timer icon and title. Each
 * pair supplies a value and a label. The row whose value equals selectedIndex is highlighted with
 * a tinted background, border, bold accent text and a check mark. Tapping a row reports its value
 * through onSelect and then calls onDismiss. The class is itself a function value whose invoke
 * passes Content to composer.emit.
 */
package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Timer
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors

class DisappearTimerContent(private val items: List<Pair<Int, String>>, private val selectedIndex: Int, private val onSelect: (Int) -> Unit, private val onDismiss: () -> Unit) : (androidx.compose.runtime.Composer, Int) -> Unit {
    override fun invoke(composer: androidx.compose.runtime.Composer, changed: Int) = composer.emit { Content() }

    @Composable
    fun Content() {
        Column(Modifier.padding(24.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Default.Timer, null, Modifier.size(24.dp), AppColors.primaryState)
                Spacer(Modifier.width(10.dp))
                Text("Исчезающие сообщения", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
            }
            Spacer(Modifier.height(16.dp))
            // Rows keep the order of items, and duplicate values would highlight every matching
            // row.
            for ((value, label) in items) {
                // Selection compares against the pair's first element, not the row's position, so
                // with items (5, "a") and (30, "b") a selectedIndex of 30 highlights the second
                // row.
                val selected = selectedIndex == value
                Row(
                    Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(12.dp))
                        .background(if (selected) AppColors.primaryState.copy(alpha = 0.15f) else Color.Transparent)
                        .border(if (selected) 1.dp else 0.dp, AppColors.primaryState.copy(alpha = 0.4f), RoundedCornerShape(12.dp))
                        // choosing an option applies it and closes the dialog
                        .clickable { onSelect(value); onDismiss() }
                        .padding(horizontal = 14.dp, vertical = 12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        label,
                        Modifier.weight(1f),
                        color = if (selected) AppColors.primaryState else Color.White,
                        fontSize = 15.sp,
                        fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal
                    )
                    if (selected) {
                        Icon(Icons.Default.Check, null, Modifier.size(18.dp), AppColors.primaryState)
                    }
                }
                // A 4.dp gap separates consecutive rows.
                Spacer(Modifier.height(4.dp))
            }
        }
    }
}
