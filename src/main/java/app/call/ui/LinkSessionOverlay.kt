@file:JvmName("LinkSessionOverlayKt")
package app.call.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp
import app.link.ConnectionState
import app.link.LinkManager
import app.link.SendConfirmed
import kotlinx.coroutines.launch
import ui.chat.CallbackRunner

/**
 * The link session with a computer (LinkScreens.kt's LinkSessionOverlay), nothing while idle. While
 * the session waits for the phone, the code to compare with the computer's screen and «Код
 * совпадает» (SendConfirmed); under it the session's state line and «Отмена» (its body at line
 * 106, ScreenLambda kind 0), which rejects a session being confirmed (CallbackRunner 4) or ends it
 * (CallbackRunner 3). Text from the computer put on the clipboard shows a notice for three seconds
 * (CopiedNoticeEffect, ClearTextAfterDelay); while the code waits, the seconds left to confirm it
 * (TimeTicker against the state's expiresAtMs). Guess: the texts of the state line, of the confirm
 * button and of the time left.
 */
@Composable
fun LinkSessionOverlay() {
    val linkState = LinkManager.state.collectAsState()
    val state by linkState
    val notice = remember { mutableStateOf("") }
    LaunchedEffect(state.clipboardFromComputerAt) { CopiedNoticeEffect(linkState, notice) }
    LaunchedEffect(notice.value) { ClearTextAfterDelay(notice) }
    if (state.phase == ConnectionState.IDLE) return
    val confirming = state.phase == ConnectionState.CONFIRMING
    val onCancel = remember(confirming) { CallbackRunner(if (confirming) 4 else 3) { Unit } as () -> Unit }
    val status = when (state.phase) {
        ConnectionState.CONFIRMING -> if (state.phoneConfirmed) "Ждём подтверждения на компьютере" else "Подключение к «${state.peerName}»"
        ConnectionState.CONNECTED -> "Подключено: ${state.peerName}"
        ConnectionState.RECONNECTING -> "Связь прервалась, переподключаемся…"
        else -> state.error.ifBlank { "Сессия завершена" }
    }
    Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
        if (confirming && state.verificationCode.isNotEmpty() && !state.phoneConfirmed) {
            LinkScreens.confirmComputer(state, { LinkManager.scope.launch(block = SendConfirmed()) }, onCancel)
        }
        if (notice.value.isNotEmpty()) Text(notice.value, color = CyanAccent, fontSize = 13.sp)
        ScreenLambda(0, status, onCancel).invoke(currentComposer, 0)
    }
}
