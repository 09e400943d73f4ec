/*
 * Draws a full-screen channel discussion dialog: a gradient backdrop, a header, either the message
 * list or a centered placeholder, an animated panel and the message input row, stacked top to
 * bottom. All state lives in the MutableState holders passed to the constructor, which are read
 * here and handed to the action objects so that child composables can write them back. Each action
 * is wrapped in remember and keyed on the holders it captures. Tracing brackets the whole body:
 * traceEventStart opens only when tracing is active, and traceEventEnd closes at the end.
 */
package app.ui.compose

import app.ui.StateUpdateAction2
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.union
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.remember
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ui.lios.ChatActionLambda
import app.util.ActionButton
import androidx.activity.result.ActivityResultLauncher as ActivityLauncher
import app.call.ui.FilePickerAction
import su.garrotec.viewmodel.ChannelGroupChat
import su.garrotec.viewmodel.ChannelRoomMessage
import su.garrotec.viewmodel.GarrotecViewModel
import app.ui.compose.AppTheme.ChannelPalette
import app.ui.compose.AppTheme.Palette

/**
 * Runs as a composable body through Function2: the caller passes a Composer and change flags, and
 * the constructor values stand in for captured variables.
 */
class ChannelRoomDialogContent(
    val channelGroup: ChannelGroupChat,
    val visibleState: MutableState<Boolean>,
    val messages: List<ChannelRoomMessage>,
    val listState: LazyListState,
    val selectedMessage: MutableState<ChannelRoomMessage?>,
    val colors: ChannelPalette,
    val viewModel: GarrotecViewModel,
    val onBack: () -> Unit,
    val onPickAvatar: ActivityLauncher<String>,
    val onMessageClick: (ChannelRoomMessage) -> Unit,
    val focusRequester: FocusRequester,
    val keyboardController: SoftwareKeyboardController?,
    val textState: MutableState<String>,
    val focusedState: MutableState<Boolean>,
    val onAttachPhoto: ActivityLauncher<String>,
    val onAttachVideo: ActivityLauncher<String>,
    val menuOpenState: MutableState<Boolean>,
    val infoOpenState: MutableState<Boolean>,
    val confirmOpenState: MutableState<Boolean>,
    val inviteOpenState: MutableState<Boolean>,
    val pollOpenState: MutableState<Boolean>? = null,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, flags: Int) {
        // Skips only when the low two flag bits equal 2 and the composer allows skipping; for
        // example flags 2 or 6 (6 and 3 = 2) can skip, while flags 3 always recomposes.
        if ((flags and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        // Must stay paired with the traceEventEnd check at the bottom so trace sections nest
        // correctly.
        if (isTraceInProgress()) {
            traceEventStart(326588519, flags, -1, "su.garrotec.ui.screens.ChannelRoomDialog.<anonymous> (ChannelRoomDialog.kt:213)")
        }
        composer.emit {
        fullScreenDialogWindow(composer, 0)
        // Density is needed because getBottom reports the keyboard inset in pixels.
        val density = composer.consume(LocalDensity)
        // True while the on-screen keyboard takes up space at the bottom
        val atBottom = (WindowInsets.ime.getBottom(density) > 0)
        val groupId = channelGroup.groupId
        // Keyed on all four inputs, so showing or hiding the keyboard flips atBottom and builds a
        // fresh scroll effect over the current messages and list state.
        val scrollEffect = remember(atBottom, visibleState, messages, listState) {
            ScrollToLastItemEffect2(atBottom, messages, listState, visibleState, null)
        }
        // Keys on the group id as well, so switching to another group relaunches the effect even
        // when the keyboard state is unchanged.
        LaunchedEffect(groupId, atBottom, scrollEffect)
        val visible = visibleState.value
        // False only when the input panel is hidden and no message is selected; for example
        // visible=false with a selected message still gives true.
        val canClear = visible || (selectedMessage.value != null)
        val toggleChatInput = remember(visibleState, selectedMessage) {
            StateUpdateAction2(10, visibleState, selectedMessage)
        }
        ActionButton.draw(0, 0, composer, toggleChatInput, canClear)
        val dialogModifier = Modifier.fillMaxSize()
        val palette = colors
        // The gradient runs from the palette's top colour through its bottom colour to the shared
        // teal, and commentsBackdrop then adds its own styling on top of that background.
        val backdrop = commentsBackdrop(dialogModifier.background(
            Brush.verticalGradient(
                listOf(palette.top, palette.bottom, Palette.teal)
            )
        ), palette, composer)
        Box(
            modifier = backdrop,
            contentAlignment = Alignment.Companion.TopStart
        ) {
            // The union takes the larger inset on each side, so the bottom padding grows while the
            // keyboard is open and the input row stays above it.
            Column(
                modifier = Modifier.Companion.fillMaxSize().windowInsetsPadding(
                    WindowInsets.systemBars.union(WindowInsets.ime)
                ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Companion.Start
            ) {
                // These three actions are remembered with no keys, so the objects built on first
                // composition are reused for the dialog's whole lifetime.
                val openMenu = remember { RoomDialogStateAction(9, menuOpenState) }
                val openInfo = remember { RoomDialogStateAction(10, infoOpenState) }
                // Keyed on the launcher, so a new launcher produces a new picker action.
                val pickAvatar = remember(onPickAvatar) { FilePickerAction(onPickAvatar, 14) }
                val openConfirm = remember { RoomDialogStateAction(11, confirmOpenState) }
                ChannelRoomDialog.roomHeader(
                    viewModel, channelGroup, palette, onBack, openMenu, openInfo,
                    pickAvatar, openConfirm, composer, 12804096
                )
                // An empty list shows a placeholder in the same weighted slot the list would take,
                // so the header and input stay where they are.
                if (messages.isEmpty()) {
                    val isLoading = viewModel.channelGroupLoading
                    val emptyTitleAlignment = Alignment.Companion.Center
                    val emptyTitleWeight = 1f
                    val emptyTitleModifier3 = Modifier.Companion.weight(emptyTitleWeight).fillMaxWidth()
                    val emptyCenterAlignment = emptyTitleAlignment
                    Box(
                        modifier = emptyTitleModifier3,
                        contentAlignment = emptyCenterAlignment
                    ) {
                        // The loading flag chooses between a loading notice and a prompt to write
                        // the first message.
                        val titleText = if (isLoading) "Загружаем…" else
                            "Здесь пока тихо. Напишите первым — увидят участники обсуждения."
                        val emptyTextModifier = Modifier.Companion
                        val emptyTextPadding = 28.dp
                        val emptyTextModifier2 = emptyTextModifier.padding(emptyTextPadding)
                        Text(
                            text = titleText,
                            modifier = emptyTextModifier2,
                            color = Color.Companion.White.copy(alpha = 0.6f),
                            fontSize = 15.sp,
                            textAlign = TextAlign.Companion.Center
                        )
                    }
                } else {
                    // weight(1f) gives the list all the height left over after the header, panel
                    // and input row.
                    val listModifier = Modifier.Companion.weight(1f)
                    val listFillModifier = listModifier.fillMaxWidth()
                    // Padding is 12dp on the start side, 6dp on top, 12dp on the end side and 12dp
                    // at the bottom, with 8dp between items.
                    val listContentPadding = PaddingValues(12.dp, 6.dp, 12.dp, 12.dp)
                    val listArrangement = Arrangement.spacedBy(8.dp)
                    // The item builder is rebuilt whenever any of the six values it captures
                    // changes.
                    val listContent = remember(messages, palette, channelGroup, viewModel, selectedMessage, onMessageClick) {
                        ChatScreenLambda(messages, palette, channelGroup,
                        viewModel, selectedMessage, onMessageClick)
                    }
                    // The list reads listState, which is the same state handed to the scroll
                    // effect, so that effect can move this list; because the layout is not
                    // reversed, the first message sits at the top.
                    LazyColumn(
                        modifier = listFillModifier,
                        state = listState,
                        contentPadding = listContentPadding,
                        reverseLayout = false,
                        verticalArrangement = listArrangement,
                        content = listContent
                    )
                }
                // The panel appears and disappears with visibleState, the same flag that drives
                // showInput and atBottom's scroll effect.
                AnimatedVisibility(
                    visible = visibleState.value,
                    content = rememberComposableLambda(
                        -1832569029,
                        true,
                        Constants(
                            palette,
                            textState, focusedState, channelGroup, viewModel, visibleState
                        )
                    ).let<androidx.compose.runtime.internal.ComposableLambda, @Composable AnimatedVisibilityScope.() -> Unit> { panel -> { panel(this, currentComposer, 0) } }
                )
                // canSend is true unless the group is closed and the user cannot manage groups;
                // for example closed=true with manageable=false blocks sending, while closed=false
                // always allows it.
                ChannelRoomDialog.roomComposer(
                    colors = palette,
                    text = textState.value,
                    selectedMessage = selectedMessage.value,
                    canSend = !channelGroup.closed || viewModel.channelGroupsManageable,
                    focused = focusedState.value,
                    showInput = visibleState.value,
                    focusRequester = focusRequester,
                    onFocusToggle = remember(
                        visibleState,
                        keyboardController
                    ) { FocusToggleAction(focusRequester, keyboardController, visibleState, 1) },
                    onTextChanged = remember(textState) { @Suppress("UNCHECKED_CAST") StateSetterCallback(3, textState as MutableState<Any?>) },
                    onCancelSelection = remember(selectedMessage) { RoomDialogStateAction(7, selectedMessage) },
                    onSend = remember(textState, focusedState, selectedMessage, viewModel, channelGroup) {
                        // Send receives the text, focus and selection holders so it can read the
                        // draft and the reply target and then update them.
                        ChatActionLambda(viewModel, channelGroup, textState, focusedState, selectedMessage, 3)
                    },
                    onAttachPhoto = remember(onAttachPhoto) { FilePickerAction(onAttachPhoto, 12) },
                    onAttachVideo = remember(onAttachVideo) { FilePickerAction(onAttachVideo, 13) },
                    onInvite = remember { RoomDialogStateAction(8, inviteOpenState) },
                    composer,
                    (6 shl 18),
                    12 shl 8,
                    pollOpenState?.let { remember(it) { RoomDialogStateAction(8, it) } },
                )
            }
        }
        }
        // Closes the trace section opened above, under the same tracing check.
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
