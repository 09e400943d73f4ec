/*
 * Turns the open mini app's submissions into lazy-list items, one card per submission. The list is
 * re-sorted by createdAt on each composition of the scope, and each card resolves its sender
 * against the view model's current friends list. The date is rendered from createdAt in the
 * device's time zone, and the screen line and field lines only appear for non-blank text.
 */
package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.ThemeAccents
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * The submissions of the open mini app ([GarrotecViewModel.miniAppSubmissions]), newest first, one
 * glass card each: who sent it (the friend's name when known, else the start of the key), when,
 * from which screen, and every filled field as "label: value".
 */
fun LazyListScope.miniAppSubmissionItems(viewModel: GarrotecViewModel) {
    val submissions = viewModel.miniAppSubmissions.sortedByDescending { it.createdAt }
    // The key is the submission id, so cards keep their identity when newer submissions push them
    // down; ids must be unique, since LazyList rejects duplicate keys.
    items(submissions, key = { it.id }) { submission ->
        val accent = ThemeAccents.getPrimaryState()
        val shape = RoundedCornerShape(16.dp)
        // A friend whose username is blank counts as unknown, and then the first 10 characters of
        // senderPk are shown; a shorter key is shown whole.
        val sender = viewModel.friends.firstOrNull { it.publicKey == submission.senderPk }?.username
            ?.takeIf { it.isNotBlank() } ?: submission.senderPk.take(10)
        // createdAt is in seconds, so it is scaled to milliseconds: 1.5 becomes 1500. The Russian
        // locale gives Russian month names.
        val date = SimpleDateFormat("d MMMM, HH:mm", Locale("ru")).format(Date((submission.createdAt * 1000).toLong()))
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(shape)
                .background(Color.White.copy(alpha = 0.05f))
                .border(1.dp, accent.copy(alpha = 0.22f), shape)
                .padding(horizontal = 14.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            Row {
                // weight(1f) gives the name the width the date leaves, so a long name is cut with
                // an ellipsis while the date stays whole.
                Text(
                    sender, color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.SemiBold,
                    maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.weight(1f),
                )
                Text(date, color = ThemeAccents.textMuted, fontSize = 12.sp, maxLines = 1)
            }
            if (submission.screen.isNotBlank()) {
                Text("Экран: ${submission.screen}", color = ThemeAccents.textSecondary, fontSize = 12.sp, maxLines = 1)
            }
            // Labels keep the map's order, and each value is capped at four lines.
            submission.values.filterValues { it.isNotBlank() }.forEach { (label, value) ->
                Text(
                    "$label: $value", color = Color.White.copy(alpha = 0.85f), fontSize = 13.sp,
                    maxLines = 4, overflow = TextOverflow.Ellipsis,
                )
            }
        }
    }
}
