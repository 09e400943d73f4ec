/*
 * Renders one row of the audit log list. The event at the given index gets an accent colour picked
 * from its kind's enum position. That colour drives the row's gradient background, the haloed dot
 * and the timestamp chip. Below the title row, indented to line up with the label, sit the app id
 * and any detail text.
 */
package ui.lios

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.camera.usecase.ComposeUtils
import lios.AuditEvent

@Suppress("FunctionNaming", "TooGenericExceptionCaught")
@Composable
internal fun LazyItemScope.AuditEventItem(
    events: List<AuditEvent>,
    index: Int,
) {
    val e = events[index]
    val kind = e.kind

    // Accent colour is chosen by the position of the kind in its enum.
    val accent: Color =
        when (kind.ordinal) {
            // Mapping is by ordinal, so reordering or inserting entries in the kind enum silently
            // changes colours; for example, ordinal 2 matches no branch and gets defaultAccent.
            1, 5, 6, 7, 8 ->
                alertAccent
            3, 4, 11, 12 ->
                activityAccent
            9 ->
                Color(0xFFB65CFF)
            13 ->
                highlightAccent
            else ->
                defaultAccent
        }

    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .accentGradient(listOf(accent, accent.copy(alpha = 0.55f), accent))
                .padding(horizontal = 16.dp, vertical = 14.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(
                Modifier
                    .size(14.dp)
                    .drawBehind {
                        // The halo radius equals the box's smaller side, 14dp, so it spans 28dp.
                        // drawBehind comes before clip in the chain, so the halo is not clipped,
                        // while the background after clip is.
                        drawCircle(
                            color = accent.copy(alpha = 0.25f),
                            radius = size.minDimension,
                            style = androidx.compose.ui.graphics.drawscope.Fill,
                        )
                    }.clip(CircleShape)
                    .background(accent),
            )
            Spacer(Modifier.width(14.dp))
            Text(
                kind.label.replaceFirstChar {
                    // Only the first character is title-cased, so "login" becomes "Login"; an
                    // empty label stays empty.
                    if (it.isLowerCase()) it.titlecase() else it.toString()
                },
                color = Color.White,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.weight(1f),
            )
            Spacer(Modifier.width(8.dp))
            TagChip(
                text = formatTimestamp(e.timestamp),
                tint = accent,
            )
        }
        Spacer(Modifier.height(4.dp))
        // The fixed fallback word is used only for an empty id; a whitespace-only id is shown as
        // is.
        val titleText = e.appId.ifEmpty { "пакет" }
        // Blank detail adds nothing, so no dangling separator appears.
        val tail = if (e.detail.isBlank()) "" else ComposeUtils.concatStrings(" · ", e.detail)
        // The 28dp start padding equals the 14dp dot plus the 14dp spacer, which aligns this line
        // with the label above.
        Text(
            text = titleText + tail,
            color = Color(0xFFB9C6E6),
            fontSize = 14.sp,
            lineHeight = 19.sp,
            modifier = Modifier.padding(start = 28.dp),
        )
    }
}
