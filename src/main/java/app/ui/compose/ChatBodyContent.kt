package app.ui.compose

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.SportsEsports
import androidx.compose.material.icons.filled.Timer
import androidx.compose.material3.DropdownMenu
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.runtime.remember
import app.media2.VoiceRecorder
import kotlinx.coroutines.CoroutineScope
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.Message
import su.garrotec.viewmodel.clearPeerHistory
import su.garrotec.viewmodel.scrollToMessage
import ui.chat.ChatColors
import ui.chat.NeonIconButton
import ui.chat.NeonPalette
import ui.chat.TopBarNeonLambda

/** ChatScreen's game button action: the top column hands the bar only the back action. */
val LocalOpenGame = staticCompositionLocalOf<() -> Unit> { {} }

/**
 * The chat bar's actions (the last slot of ChatScreenContent4's header): the neon pill with the
 * search, the disappearing-timer and the «Ещё» menu (search, appearance, the pinned message,
 * clearing, blocking). The top column hands it 23 values; which of its Boolean states open the
 * timer, appearance and block dialogs is a guess (their order in the column: [timerOpen],
 * [appearanceOpen], [blockOpen]); the other values are held for the original's parts not known.
 */
class ChatBodyContent(
    val viewModel: GarrotecViewModel,
    val isEditing: Boolean,
    val palette: NeonPalette,
    val draftText: String,
    val context: Context,
    val recorder: VoiceRecorder,
    val searchQuery: MutableState<String?>,
    val timerOpen: MutableState<Boolean>,
    val replyTarget: MutableState<Message?>,
    val unreadCount: MutableIntState,
    val appearanceOpen: MutableState<Boolean>,
    val editingText: MutableState<String?>,
    val selectedIndex: MutableIntState,
    val selectionState: MutableState<FpvReportSheet>,
    val pinnedMessage: MutableState<Message?>,
    val blockOpen: MutableState<Boolean>,
    val errorMessage: MutableState<String>,
    val lastSeenText: String,
    val menuState: MutableState<MessageMenuState?>,
    val colors: ChatColors,
    val highlightedId: MutableState<String?>,
    val scope: CoroutineScope,
    val onBack: () -> Unit,
) : Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(row: RowScope, composer: Composer, changed: Int) {
        composer.emit {
            val buttons: @androidx.compose.runtime.Composable RowScope.() -> Unit = {
                val vm = viewModel
                NeonIconButton(Icons.Default.Search, "Поиск", palette, { vm.chatSearchActive = !vm.chatSearchActive })
                NeonIconButton(Icons.Default.SportsEsports, "Игра", palette, LocalOpenGame.current)
                NeonIconButton(Icons.Default.Timer, "Исчезающие сообщения", palette, { timerOpen.value = true })
                val moreOpen = remember { mutableStateOf(false) }
                Box {
                    NeonIconButton(Icons.Default.MoreVert, "Ещё", palette, { moreOpen.value = true })
                    DropdownMenu(moreOpen.value, { moreOpen.value = false }) {
                        val close = { moreOpen.value = false }
                        ChatMenuRow("Поиск в чате", ChatLambdas.lambdaC) { close(); vm.chatSearchActive = true }
                        ChatMenuRow("Оформление чата", PaletteIcon(colors)) { close(); appearanceOpen.value = true }
                        vm.pinnedMessage?.let { pin ->
                            ChatMenuRow("К закреплённому", PushPinIcon(colors)) { close(); vm.scrollToMessage(pin.id) }
                        }
                        ChatMenuRow("Очистить историю", ChatLambdas.lambdaE) { close(); vm.clearPeerHistory(vm.currentChatId ?: "") }
                        ChatMenuRow("Заблокировать", ChatLambdas.lambdaG) { close(); blockOpen.value = true }
                    }
                }
            }
            val pill = rememberComposableLambda(848930837, true, TopBarNeonLambda(palette, false, false, buttons as ComposableLambda))
            (pill as @androidx.compose.runtime.Composable () -> Unit)()
        }
    }
}
