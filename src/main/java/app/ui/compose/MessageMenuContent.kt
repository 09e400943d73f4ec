package app.ui.compose

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Timer
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.chess.ui.ChatScreenActionHandler
import app.media2.VoiceRecorder
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.scrollToMessage
import ui.chat.ChatColors

/**
 * The «Ещё» menu of the chat bar (ChatTopBarNeon's DropdownMenu, GarrotecChatScreen.kt:1617-1702):
 * on a narrow bar of a non-AI chat the video call the bar leaves out, then search (lambda-2/3), the chat's
 * appearance (PaletteIcon), the pinned message (PushPinIcon), clearing the history (lambda-4/5,
 * opening ChatScreen's delete-messages dialog by [deleteDialogOpen]) and blocking (lambda-6/7),
 * which opens the bar's block dialog ([blockOpen]). Which of the bar's
 * states open the appearance and timer dialogs is a guess: [appearanceOpen] and [timerOpen], the
 * ones ChatScreen hands the top column for them; the timer row has no piece of its own.
 */
class MessageMenuContent(
    val isNarrow: Boolean,
    val context: Context,
    val recorder: VoiceRecorder,
    val viewModel: GarrotecViewModel,
    val keyDialogState: MutableState<*>,
    val chatTitle: String,
    val deleteDialogOpen: MutableState<*>,
    val menuOpen: MutableState<Boolean>,
    val timerOpen: MutableState<*>,
    val pendingCallState: MutableState<*>,
    val callTypeIndex: MutableIntState,
    val appearanceOpen: MutableState<*>,
    val searchFocusState: MutableState<*>,
    val menuSelectedIndex: MutableIntState,
    val searchActiveState: MutableState<*>,
    val notificationState: MutableState<*>,
    val searchQuery: MutableState<*>,
    val colors: ChatColors,
    val secretKeyState: MutableState<*>,
    val blockOpen: MutableState<Boolean>,
) : Function3<ColumnScope, Composer, Int, Unit> {
    override fun invoke(scope: ColumnScope, composer: Composer, changed: Int) {
        composer.emit {
            val close = { menuOpen.value = false }
            val vm = viewModel
            if (isNarrow) {
                val call = CallStartAction(context, recorder, vm, timerOpen, pendingCallState, callTypeIndex, appearanceOpen, searchFocusState, menuSelectedIndex, searchActiveState, notificationState, 1)
                DropdownMenuItem({ Text("Видеозвонок") }, { close(); call() }, leadingIcon = { Icon(Icons.Default.Videocam, null) })
            }
            @Suppress("UNCHECKED_CAST")
            val search = ChatScreenActionHandler(vm, searchQuery as MutableState<Any?>, 12)
            DropdownMenuItem(ChatLambdas.lambdaB.slot(), { close(); search() }, leadingIcon = ChatLambdas.lambdaC.slot())
            DropdownMenuItem({ Text("Оформление чата") }, { close(); appearanceOpen.set(true) }, leadingIcon = PaletteIcon(colors).slot())
            vm.pinnedMessage?.let { pin ->
                DropdownMenuItem({ Text("К закреплённому") }, { close(); vm.scrollToMessage(pin.id) }, leadingIcon = PushPinIcon(colors).slot())
            }
            DropdownMenuItem({ Text("Исчезающие сообщения") }, { close(); timerOpen.set(true) }, leadingIcon = { Icon(Icons.Default.Timer, null) })
            DropdownMenuItem(ChatLambdas.lambdaD.slot(), { close(); deleteDialogOpen.set(true) }, leadingIcon = ChatLambdas.lambdaE.slot())
            DropdownMenuItem(ChatLambdas.lambdaF.slot(), { close(); blockOpen.value = true }, leadingIcon = ChatLambdas.lambdaG.slot())
        }
    }
}

/** A slot piece (a `(Composer, Int)` function) as a composable slot. */
@Suppress("UNCHECKED_CAST")
private fun Function2<*, *, *>.slot(): @Composable () -> Unit {
    val draw = this as (Composer, Int) -> Any?
    return { draw(androidx.compose.runtime.currentComposer, 0) }
}

@Suppress("UNCHECKED_CAST")
private fun MutableState<*>.set(value: Any?) { (this as MutableState<Any?>).value = value }
