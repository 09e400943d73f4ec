package app.identity

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.devicekeys.DeviceRecord
import app.garrotec.GarrotecIdStatus
import app.garrotec.IdentityManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * «Ключи Garrotec ID»: the devices whose keys this account's messages are encrypted to, from the
 * account's identity log, on a panel of [panelColor]. Another device can be revoked from here.
 */
@Composable
fun GarrotecIdKeysSection(viewModel: GarrotecViewModel, panelColor: Color) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val devices = remember { mutableStateOf<List<DeviceRecord>>(emptyList()) }
    val ownId = remember { mutableStateOf("") }
    val error = remember { mutableStateOf("") }
    val reloads = remember { mutableStateOf(0) }
    LaunchedEffect(reloads.value) {
        viewModel.refreshGarrotecId()
        withContext(Dispatchers.IO) {
            ownId.value = runCatching { IdentityManager.getDeviceId(context) }.getOrDefault("")
            devices.value = IdentityManager.getState(viewModel.publicKey)?.active.orEmpty()
        }
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(20.dp))
            .background(panelColor)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text("Ключи Garrotec ID", color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
        val status = when (viewModel.garrotecIdStatus) {
            GarrotecIdStatus.ENROLLED -> "Это устройство в журнале ключей аккаунта"
            GarrotecIdStatus.NEEDS_APPROVAL -> "Это устройство ждёт подтверждения на другом устройстве аккаунта"
            GarrotecIdStatus.OFFLINE -> "Журнал ключей сейчас недоступен"
        }
        Text(status, color = Color(0xFFB9C6E6), fontSize = 13.sp)
        if (error.value.isNotEmpty()) {
            Text(error.value, color = Color(0xFFFF6B6B), fontSize = 12.sp)
        }
        for (device in devices.value) {
            val isOwn = device.id == ownId.value
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text(
                        text = device.name.ifBlank { "Устройство" } + if (isOwn) " · это устройство" else "",
                        color = Color.White,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                    Text(
                        text = listOf(device.platform, device.protection).filter { it.isNotBlank() }.joinToString(" · "),
                        color = Color(0x99FFFFFF),
                        fontSize = 12.sp,
                    )
                    Text(device.id, color = Color(0xFF1FD0FF), fontSize = 12.sp, fontFamily = FontFamily.Monospace)
                }
                if (!isOwn) {
                    Text(
                        text = "Отозвать",
                        modifier = Modifier
                            .clip(RoundedCornerShape(8.dp))
                            .clickable {
                                scope.launch {
                                    val failure = withContext(Dispatchers.IO) {
                                        runCatching {
                                            IdentityManager.revokeDevice(context, viewModel.api, viewModel.publicKey, device.id)
                                        }.getOrElse { it.message ?: "Не удалось отозвать" }
                                    }
                                    error.value = failure.orEmpty()
                                    if (failure == null) reloads.value += 1
                                }
                            }
                            .padding(8.dp),
                        color = Color(0xFFFF4F9A),
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
        }
    }
}
