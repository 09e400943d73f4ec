/*
 * Lays out the audit screen: a header with title, subtitle and back action, an empty-state message
 * when there are no events, and a lazy list. The list passes each index, together with the whole
 * event list, to AuditEventItem.
 */
package ui.lios

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.compose.AppTheme.mutedTextColor
import lios.AuditEvent

@Suppress("FunctionNaming", "TooGenericExceptionCaught")
@Composable
internal fun AuditScreenContent(
    events: List<AuditEvent>,
    onBack: () -> Unit,
) {
    Column(
        Modifier
            .fillMaxSize()
            .padding(horizontal = 16.dp),
    ) {
        Box(Modifier.padding(top = 16.dp, bottom = 10.dp), contentAlignment = Alignment.TopStart) {
            LiosHeader(
                "Журнал безопасности",
                "Без содержимого: только что, кто, когда и почему",
                onBack,
                Icons.AutoMirrored.Filled.ArrowBack,
            )
        }
        // The empty message sits above the list, which is still composed, just with zero items.
        if (events.isEmpty()) {
            Text("Событий пока нет", color = mutedTextColor, fontSize = 15.sp)
        }
        // weight(1f) gives the list the height left after the header, so it scrolls inside the
        // column.
        LazyColumn(
            Modifier.weight(1f),
            contentPadding = PaddingValues(start = 2.dp, top = 4.dp, end = 2.dp, bottom = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            content = { items(events.size) { index -> AuditEventItem(events, index) } },
        )
    }
}
