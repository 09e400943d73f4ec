/*
 * Draws one row of a blocked-users list: a gold circular avatar showing the username's initial, a
 * name column with a shortened public key and an optional block age, and an outlined unblock
 * button. The caller passes the row data, the current time used for the relative age, and the
 * action to run on unblock. The function keeps no state, so each recomposition redraws the row
 * from these arguments alone.
 */
package app.ui.compose

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.LockOpen
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.collections.listOf
import app.compose.ModifierHelper

/**
 * Only the button reacts to taps; the row itself has no click modifier, so onClick runs solely
 * from the unblock button.
 */
@Composable
internal fun BlockedRowCardContent(
    onClick: () -> Unit,
    user: BlockedRow,
    nowMillis: Long,
) {
    Row(
        modifier = Modifier.padding(14.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier
                .size(42.dp)
                .clip(CircleShape)
                .background(
                    Brush.radialGradient(
                        listOf(
                            AppTheme.Palette.accentGold.copy(alpha = 0.22f),
                            AppTheme.Palette.accentGold.copy(alpha = 0.05f),
                        )
                    )
                ),
            contentAlignment = Alignment.Center
        ) {
            // An empty username has no first character, so the avatar shows "?" instead of calling
            // ModifierHelper.initialOf.
            Text(
                text = user.username.firstOrNull()?.let { ModifierHelper.initialOf(it) } ?: "?",
                color = Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.Black
            )
        }
        Spacer(Modifier.width(12.dp))
        // Weight 1f gives this column all width left after the avatar and button, so a long name
        // is ellipsized on one line rather than pushing the button off the row.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = user.username,
                color = Color.White,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            Spacer(Modifier.height(2.dp))
            // Shows the first 8 and last 6 characters of the key; a key shorter than 14 characters
            // overlaps, so "abcdef" renders as "abcdef…abcdef".
            Text(
                text = "ID: ${user.publicKey.take(8)}…${user.publicKey.takeLast(6)}",
                color = AppTheme.Palette.accentLilac,
                fontSize = 10.sp
            )
            // A zero or negative timestamp means no block time is known, so the "Заблокирован "
            // line is left out entirely.
            if (user.timestamp > 0L) {
                Spacer(Modifier.height(2.dp))
                Text(
                    text = "${ "Заблокирован " }${formatTimeAgo(user.timestamp, nowMillis)}",
                    color = AppTheme.Palette.accentLilac.copy(alpha = 0.6f),
                    fontSize = 10.sp
                )
            }
        }
        Spacer(Modifier.width(8.dp))
        // The button's text, icon and 40%-alpha border all follow
        // AppTheme.Palette.getPrimaryState(), so they change together with that colour.
        OutlinedButton(
            onClick = onClick,
            shape = RoundedCornerShape(10.dp),
            colors = ButtonDefaults.outlinedButtonColors(
                contentColor = AppTheme.Palette.getPrimaryState()
            ),
            border = BorderStroke(1.dp, AppTheme.Palette.getPrimaryState().copy(alpha = 0.4f)),
            contentPadding = PaddingValues(horizontal = 10.dp, vertical = 6.dp)
        ) {
            // The icon is decorative; the text label beside it carries the meaning for
            // accessibility.
            Icon(Icons.Outlined.LockOpen, contentDescription = null, modifier = Modifier.size(14.dp))
            Spacer(Modifier.width(5.dp))
            Text("Разблок.", fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
        }
    }
}
