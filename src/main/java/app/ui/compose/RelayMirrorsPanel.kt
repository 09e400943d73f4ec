package app.ui.compose

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Hub
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.compose.AppTheme.Palette
import su.garrotec.network.RelayMirrorPolicy

/**
 * The server mirror panel with its state held by the caller (RelayMirrorsSettings): the typed
 * [input] with [onInputChange], the api's [servers] and active [baseUrl], [isLoading] while a
 * change is saved, the last [status] line ([isError] colours it). [primaryUrl] is the normalized
 * primary address, which is not listed. [onRefresh] reads the list again, [onRemoveInput] drops
 * the typed address from the list, [onAdd] adds it, [onRemove] drops one listed mirror.
 */
@Composable
fun RelayMirrorsContent(
    context: Context,
    input: String,
    onInputChange: (String) -> Unit,
    servers: List<String>,
    baseUrl: String,
    isLoading: Boolean,
    isError: Boolean,
    status: String,
    primaryUrl: String?,
    onRefresh: () -> Unit,
    onRemoveInput: () -> Unit,
    onAdd: () -> Unit,
    onRemove: (String) -> Unit,
) {
    Column(Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Default.Hub, null, Modifier.size(22.dp), tint = Palette.primaryState())
            Spacer(Modifier.width(8.dp))
            Text(
                "Запасные адреса сервера",
                Modifier.weight(1f),
                color = Palette.primaryState(),
                fontSize = 17.sp,
                fontWeight = FontWeight.SemiBold,
            )
            IconButton(onRefresh, enabled = !isLoading) {
                RefreshIconContent.INSTANCE(currentComposer, 0)
            }
        }
        Text(
            "Если основной адрес недоступен, приложение по очереди пробует запасные. Это тот же сервер, только по другому адресу.",
            color = Palette.accentRose,
            fontSize = 13.sp,
            lineHeight = 19.sp,
        )
        val onPrimary = RelayMirrorPolicy.normalize(baseUrl) == primaryUrl
        Text(
            if (onPrimary) "Используется основной адрес" else "Используется резервный адрес",
            color = if (onPrimary) Palette.accentLime else Palette.accentGold,
            fontSize = 13.sp,
        )
        val mirrors = servers.filter { RelayMirrorPolicy.normalize(it) != primaryUrl }
        if (mirrors.isEmpty()) {
            Text("Зеркал пока нет", color = Palette.accentLilac, fontSize = 13.sp)
        }
        for (mirror in mirrors) {
            val active = mirror == baseUrl
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text(mirror, color = Color.White, fontSize = 13.sp, lineHeight = 18.sp)
                    if (active) {
                        Text("Активное зеркало", color = Palette.accentLime, fontSize = 11.sp)
                    }
                }
                // The active mirror can't be removed while it is in use.
                IconButton({ onRemove(RelayMirrorPolicy.normalize(mirror) ?: mirror) }, enabled = !isLoading && !active) {
                    DeleteMirrorIcon(mirror)(currentComposer, 0)
                }
            }
        }
        OutlinedTextField(
            input,
            onInputChange,
            Modifier.fillMaxWidth(),
            enabled = !isLoading,
            label = { Text("Адрес зеркала") },
            placeholder = { Text("https://…") },
            isError = isError,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Uri),
            singleLine = true,
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = Color.White,
                unfocusedTextColor = Color.White,
                focusedBorderColor = Palette.primaryState(),
                unfocusedBorderColor = Palette.accentLilac,
            ),
        )
        val canEdit = !isLoading && input.isNotBlank()
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedButton(onAdd, Modifier.weight(1f), enabled = canEdit) {
                if (isLoading) {
                    CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp)
                } else {
                    Icon(Icons.Default.Add, null, Modifier.size(18.dp))
                }
                Spacer(Modifier.width(8.dp))
                Text("Добавить")
            }
            OutlinedButton(onRemoveInput, Modifier.weight(1f), enabled = canEdit) {
                Icon(Icons.Default.Delete, null, Modifier.size(18.dp))
                Spacer(Modifier.width(8.dp))
                Text("Убрать")
            }
        }
        if (status.isNotEmpty()) {
            Text(
                status,
                color = if (isError) Palette.accentGold else Palette.accentLime,
                fontSize = 13.sp,
                lineHeight = 18.sp,
            )
        }
    }
}
