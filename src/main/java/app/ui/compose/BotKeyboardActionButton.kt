/*
 * Renders one bot keyboard button as a row: a badge from PelviVelKt.ButtonBadge, a text column
 * and, for wide idle buttons, a trailing arrow. The caller supplies every state flag, and the
 * composable keeps no state of its own. The wide flag switches between a left-aligned layout that
 * fills the width and a compact centered one, while highlighted only strengthens the gradient's
 * starting alpha.
 */
package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun BotKeyboardActionButton(
    item: BotKeyboardButton,
    row: Int,
    isExecuting: Boolean,
    executed: Boolean,
    failed: Boolean,
    highlighted: Boolean,
    wide: Boolean,
    accentColor: Color,
    contentColor: Color
) {
    // The background fades from the accent color to transparent, starting at alpha 0.16 when
    // highlighted and 0.1 otherwise. Padding comes after the background in the chain, so the
    // gradient also covers the padded area.
    Row(
        modifier = Modifier
            .background(
                Brush.horizontalGradient(
                    listOf(accentColor.copy(alpha = if (highlighted) 0.16f else 0.1f), Color.Transparent)
                )
            )
            .padding(
                start = if (wide) 8.dp else 12.dp,
                top = if (wide) 8.dp else 9.dp,
                end = if (wide) 10.dp else 12.dp,
                bottom = if (wide) 8.dp else 9.dp
            ),
        horizontalArrangement = if (wide) Arrangement.Start else Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        PelviVelKt.ButtonBadge(item, row, accentColor, isExecuting, executed, wide)
        // The gap appears only when a status flag is set, so an idle button's badge sits flush
        // against the text.
        if (isExecuting || executed || failed) {
            Spacer(Modifier.width(if (wide) 10.dp else 7.dp))
        }
        // In wide mode, weight 1f gives the column the leftover width and pushes the arrow to the
        // end edge; compact buttons size the column to its content.
        Column(
            modifier = if (wide) Modifier.weight(1f) else Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Executing takes precedence over executed. Failed does not change the text, so a
            // failed button still shows its label.
            Text(
                text = if (isExecuting) {
                    "\u0412\u044b\u043f\u043e\u043b\u043d\u044f\u0435\u0442\u0441\u044f\u2026"
                } else if (executed) {
                    "\u0413\u043e\u0442\u043e\u0432\u043e"
                } else {
                    item.label
                },
                color = contentColor,
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            // Empty or whitespace-only hints drop the second line entirely.
            if (item.hint.isNotBlank()) {
                Text(
                    text = item.hint,
                    color = contentColor.copy(alpha = 0.62f),
                    fontSize = if (wide) 10.sp else 9.sp,
                    lineHeight = if (wide) 13.sp else 11.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
        // Wide buttons show a trailing arrow while idle
        if (wide && !isExecuting && !executed) {
            Spacer(Modifier.width(6.dp))
            Icon(
                imageVector = Icons.Default.KeyboardArrowRight,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = contentColor.copy(alpha = 0.45f)
            )
        }
    }
}
