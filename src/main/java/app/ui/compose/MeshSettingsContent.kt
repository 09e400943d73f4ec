/*
 * Draws the messaging-channel settings panel: a header with a mesh icon, a description and a
 * switch, then two selectable channel rows, then a status surface underneath. Every selected or
 * highlighted look comes from comparing viewModel.messageChannel with "mesh" or "server", so a
 * value matching neither leaves the switch off and both rows unselected. The switch and option
 * callbacks are built once per viewModel and channelState through remember, and the same
 * channelState is handed on to MeshStatusContent, so the controls and the details below share one
 * state object.
 */
package app.ui.compose

import android.content.Context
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Hub
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import su.garrotec.viewmodel.GarrotecViewModel
import app.theme.AppColors

/**
 * channelState is typed loosely here, but Content casts it to MutableState<Boolean> for
 * MeshStatusContent, so callers must pass a state that holds a Boolean.
 */
class MeshSettingsContent(
    val context: Context,
    val viewModel: GarrotecViewModel,
    val channelState: MutableState<*>,
) : Function2<Composer, Int, Unit> {

    /**
     * Entry point when this object is used as a composable function value; the changed bitmask is
     * ignored and Content is always passed to composer.emit.
     */
    override fun invoke(composer: Composer, changed: Int) = composer.emit { Content() }

    @Composable
    fun Content() {
        Column(modifier = Modifier.padding(20.dp)) {
            // Header: mesh icon, description and quick toggle
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The 42 dp rounded tile gets an accent-tinted background only while mesh is the
                // current channel, and a faint white one otherwise.
                Box(
                    modifier = Modifier
                        .size(42.dp)
                        .clip(RoundedCornerShape(14.dp))
                        .background(
                            if (viewModel.messageChannel == "mesh") AppColors.accent.copy(alpha = 0.16f)
                            else Color.White.copy(alpha = 0.06f)
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        imageVector = Icons.Default.Hub,
                        contentDescription = null,
                        modifier = Modifier.size(22.dp),
                        tint = if (viewModel.messageChannel == "mesh") AppColors.accent else AppColors.textSecondary
                    )
                }
                Spacer(Modifier.width(14.dp))
                // weight(1f) gives the text column whatever width remains after the 42 dp tile,
                // the 14 dp spacer and the switch, so the long description wraps there and is cut
                // with an ellipsis after three lines.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = "Mesh без интернета",
                        color = Color.White,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                    Text(
                        text = "Личные сообщения и файлы до 8 МБ идут напрямую, зашифрованными. Телефон заодно доносит чужие сообщения, встретив адресата.",
                        color = AppColors.textSecondary,
                        fontSize = 11.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 3
                    )
                }
                // The checked state is read from the view model rather than held locally, and the
                // toggle object is remembered against viewModel and channelState, so recomposition
                // reuses the same callback until either key changes.
                Switch(
                    checked = viewModel.messageChannel == "mesh",
                    onCheckedChange = remember(viewModel, channelState) { ViewModelStateToggle(viewModel, channelState, 8) },
                    colors = SwitchDefaults.colors(
                        checkedThumbColor = Color.White,
                        checkedTrackColor = AppColors.accent,
                        uncheckedThumbColor = Color.White.copy(alpha = 0.6f),
                        uncheckedTrackColor = Color.White.copy(alpha = 0.15f)
                    )
                )
            }
            Spacer(Modifier.height(14.dp))
            // The mesh row uses the same comparison as the switch, so the two always show the same
            // selection.
            ChannelOption(
                viewModel.messageChannel == "mesh",
                "Mesh через Bluetooth и Wi-Fi Direct",
                "Сообщения передают телефоны рядом. Они видят, кому сообщение, но прочитать его не могут.",
                remember(viewModel, channelState) { ViewModelStateAction(viewModel, channelState, 19) }
            )
            Spacer(Modifier.height(8.dp))
            // Choosing the server row calls selectMessageChannel("server") directly, and its
            // lambda is keyed only on viewModel because it never touches channelState.
            ChannelOption(
                viewModel.messageChannel == "server",
                "Серверный канал",
                "Обычная доставка через сервер и резервные зеркала",
                remember(viewModel) { { viewModel.selectMessageChannel("server") } }
            )
            Spacer(Modifier.height(12.dp))
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(14.dp),
                color = Color.White.copy(alpha = 0.045f)
            ) {
                // Details (status, chips, permission tiles) share the same channelState as the
                // options above: it is the flag that asks for the missing mesh permissions.
                @Suppress("UNCHECKED_CAST")
                MeshStatusContent(context, viewModel, channelState as MutableState<Boolean>)
            }
        }
    }
}
