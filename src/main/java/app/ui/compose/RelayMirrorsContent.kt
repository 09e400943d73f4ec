package app.ui.compose

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import su.garrotec.network.RelayMirrorPolicy

/**
 * The relay mirrors panel: the server in use, the configured mirrors with a remove button each, a
 * field for an address with Add / Remove / Refresh, and the last status line (red on error).
 * The primary server is marked and cannot be removed.
 */
@Composable
fun RelayMirrorsContent(
    context: Context,
    inputUrl: String,
    onInputChange: (String) -> Unit,
    servers: List<String>,
    baseUrl: String,
    isLoading: Boolean,
    isError: Boolean,
    status: String,
    normalizedPrimary: String?,
    onRefresh: () -> Unit,
    onRemoveInput: () -> Unit,
    onAdd: () -> Unit,
    onRemove: (String) -> Unit,
) {
    Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text("Зеркала сервера", color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.Bold)
        Text(
            "Если основной сервер недоступен, приложение по очереди пробует зеркала из этого списка.",
            color = Color(0xB3FFFFFF),
            fontSize = 13.sp,
        )
        Text("Сейчас: $baseUrl", color = Color(0xFF8FB4FF), fontSize = 12.sp, fontFamily = FontFamily.Monospace)
        for (server in servers) {
            val normalized = RelayMirrorPolicy.normalize(server)
            val isPrimary = normalized != null && normalized == normalizedPrimary
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = server + if (isPrimary) " · основной" else "",
                    modifier = Modifier.weight(1f),
                    color = Color.White,
                    fontSize = 13.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                if (!isPrimary && normalized != null) {
                    IconButton(onClick = { onRemove(normalized) }, enabled = !isLoading) {
                        Icon(Icons.Default.Delete, contentDescription = "Убрать зеркало", tint = Color(0xFFFF6B6B))
                    }
                }
            }
        }
        OutlinedTextField(
            value = inputUrl,
            onValueChange = onInputChange,
            modifier = Modifier.fillMaxWidth(),
            enabled = !isLoading,
            singleLine = true,
            label = { Text("Адрес зеркала") },
            placeholder = { Text("https://") },
        )
        Row(verticalAlignment = Alignment.CenterVertically) {
            TextButton(onClick = onAdd, enabled = !isLoading && inputUrl.isNotBlank()) { Text("Добавить") }
            TextButton(onClick = onRemoveInput, enabled = !isLoading && inputUrl.isNotBlank()) { Text("Убрать") }
            TextButton(onClick = onRefresh, enabled = !isLoading) { Text("Обновить") }
            if (isLoading) CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp)
        }
        if (status.isNotEmpty()) {
            Text(status, color = if (isError) Color(0xFFFF6B6B) else Color(0xFF3DDC97), fontSize = 13.sp)
        }
    }
}
