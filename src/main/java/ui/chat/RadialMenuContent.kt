/*
 * Draws a round 260dp menu with one circular button per item, spread evenly around a ring, plus a
 * faint marker at the center. Each triple supplies the action passed back to onItemClick, a large
 * label and a small caption. Click handlers are remembered per callback and action, so
 * recomposition reuses them while those keys stay the same. With an empty list, no buttons are
 * drawn and the division by items.size never runs.
 */
package ui.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.ActionLambda
import gesture.ChatAction
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin

class RadialMenuContent(
    private val items: List<Triple<ChatAction, String, String>>,
    private val onItemClick: (ChatAction) -> Unit
) {
    @Composable
    operator fun invoke() {
        val maxDp = 260.dp
        Box(
            modifier = Modifier
                .size(maxDp)
                .clip(CircleShape)
                .background(Color(0xE6101828))
                .border(1.dp, Color(0xFF33D6FF).copy(alpha = 0.4f), CircleShape),
            contentAlignment = Alignment.TopStart
        ) {
            // Items are placed evenly on a circle around the center
            items.forEachIndexed { i, (cmd, label, sub) ->
                val angle = (i * 2 * Math.PI / items.size) - (Math.PI / 2) // 上から時計回り
                // Each button center sits 88dp from the menu center; a 70dp button reaches 123dp
                // out, which stays inside the 130dp half-width.
                val r = 88.0
                // The offset is measured from the centered position. With four items the angles
                // are -90, 0, 90 and 180 degrees, giving offsets of (0,-88), (88,0), (0,88) and
                // (-88,0) dp, so the first item is straight above.
                Column(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .offset(
                            x = (cos(angle) * r).roundToInt().dp,
                            y = (sin(angle) * r).roundToInt().dp
                        )
                        .size(70.dp)
                        .clip(CircleShape)
                        .background(Color.White.copy(alpha = 0.06f))
                        .clickable(onClick = remember(onItemClick, cmd) {
                            // The handler is built from index 9, the callback and this item's
                            // action; what it does on click is defined by ActionLambda.
                            ActionLambda(9, onItemClick, cmd)
                        }),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(text = label, fontSize = 20.sp)
                    Text(text = sub, color = Color.White.copy(alpha = 0.8f), fontSize = 9.sp)
                }
            }
            // Declared after the items, so it draws on top of them.
            Text(
                text = "◯",
                modifier = Modifier.align(Alignment.Center),
                color = Color.White.copy(alpha = 0.5f),
                fontSize = 18.sp
            )
        }
    }
}
