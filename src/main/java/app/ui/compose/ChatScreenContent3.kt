/*
 * Builds the bottom area of a chat screen as a lambda object that the Compose runtime calls with a
 * Composer. Its body stacks sections in a full-width column padded for the navigation bar and the
 * on-screen keyboard, from optional banners and bars down to the message composer. Each section is
 * shown or hidden by reading the caller-owned state holders passed to the constructor. The click
 * handlers write back into those same holders, so the next recomposition changes what appears.
 * Handlers and nested composable lambdas are wrapped in remember, keyed on the values they
 * capture, so they are rebuilt only when one of those keys changes.
 */
package app.ui.compose

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.activity.result.ActivityResultLauncher as ActivityLauncher
import app.media2.CameraRecordSession
import app.media2.VoiceRecorder
import kotlinx.coroutines.CoroutineScope as CompositionCoroutineScope
import pelvivel.DispatchingAction as PrefsAction
import app.call.ui.ChatActionLambda as RecordingAction
import app.ui.FieldActions as StateResetAction
import app.ui.compose.AppTheme
import ui.chat.ChatColors
import ui.chat.ChatComposerNeon
import ui.chat.ChatContextBanners
import ui.chat.NeonPalette as ComposerInputState
import ui.chat.EmojiInputState
import ui.chat.ChatAppearance as MessageStyle
import ui.chat.RecentEmojiStore
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.Message
import app.ui.compose.ChannelActionRunner as DraftAction
import app.ui.compose.ChannelActionClickAll as CameraRecordingAction
import app.ui.compose.Constants as CameraPreviewContent
import app.ui.compose.RecordingGlass.videoMessageRecordingPanel as ChatSelectionBar
import app.ui.compose.ReloadAction as VoiceRecordingAction
import app.ui.compose.VoiceRecordingCanceller as VoiceRecordingCancel
import app.ui.compose.RecordingGlass.voiceRecordingPanel as VoiceRecordingBar
import app.ui.compose.VideoSeekAction as VoicePreviewReset
import app.ui.compose.ChatActions as ViewModelAction
import app.ui.compose.RecordingGlass.voicePreviewBar as RecordedVoicePreview
import app.ui.compose.CallStartAction as SendMessageAction
import app.ui.compose.ChatScreenContent6 as RecordButtonContent
import app.ui.compose.SendButtonLambda as SendButtonContent
import app.ui.compose.ChatScreenContent as EmojiPanelContent
import app.ui.compose.MessageActionClick as RecordPressAction
import app.ui.compose.ChatActionHandler as AttachmentPickAction
import app.ui.compose.ChannelActionClick as RecorderSessionAction
import app.ui.compose.FlagUpdateAction as ClearStateAction
import app.ui.StateResetAction as ToggleStateAction
import app.ui.compose.ActionCallback2 as ScrollAction
import ui.chat.StateUpdateHandler as StateSetAction
import app.ui.compose.SearchQueryHandler as TextChangeAction
import app.ui.compose.ChatReplyPanel as ReplyPanelContent

/**
 * Holds no state of its own. Every MutableState, MutableIntState, FocusRequester and launcher
 * comes from the caller and is read or written here, so the caller owns their lifetime. replyTo,
 * pageSize and chatTitle are plain values fixed at construction; a new instance is needed to
 * change them.
 */
class ChatScreenContent3(
    private val draft: androidx.compose.runtime.MutableState<String>,
    private val reply: androidx.compose.runtime.MutableState<String>,
    private val prefs: SharedPreferences,
    private val viewModel: GarrotecViewModel,
    private val replyTo: Message?,
    private val chatRepository: CameraRecordSession,
    private val context: Context,
    private val navigator: CompositionCoroutineScope,
    private val selectedId: androidx.compose.runtime.MutableState<ui.chat.AttachmentKind?>,
    private val listIndex: androidx.compose.runtime.MutableIntState,
    private val actionHandler: VoiceRecorder,
    private val inputFocus: androidx.compose.ui.focus.FocusRequester,
    private val isLoading: androidx.compose.runtime.MutableState<String>,
    private val messageList: ComposerInputState,
    private val haptics: HapticFeedback,
    private val highlightIndex: androidx.compose.runtime.MutableIntState,
    private val editingMessage: androidx.compose.runtime.MutableState<Any?>,
    private val editingIndex: androidx.compose.runtime.MutableIntState,
    private val forwardMessage: androidx.compose.runtime.MutableState<Boolean>,
    private val autoScroll: androidx.compose.runtime.MutableState<Boolean>,
    private val listState: androidx.compose.foundation.lazy.LazyListState,
    private val onCopy: ActivityLauncher<String>,
    private val onShare: ActivityLauncher<String>,
    private val onDelete: ActivityLauncher<String>,
    private val onPin: ActivityLauncher<String>,
    private val messageStyle: MessageStyle?,
    private val pageSize: Int,
    private val chatTitle: String,
    private val draftAttachment: androidx.compose.runtime.MutableState<String?>,
    private val attachments: androidx.compose.runtime.MutableState<Boolean>,
    private val uploadProgress: androidx.compose.runtime.MutableState<String>,
    private val errorMessage: androidx.compose.runtime.MutableState<String?>,
    private val searchQuery: androidx.compose.runtime.MutableState<String>,
    private val searchMatchIndex: androidx.compose.runtime.MutableIntState,
    private val searchFocus: androidx.compose.ui.focus.FocusRequester,
    private val keyboard: SoftwareKeyboardController?,
    private val textBuffer: androidx.compose.runtime.MutableState<String?>,
    private val captionText: androidx.compose.runtime.MutableState<String?>,
    private val linkText: androidx.compose.runtime.MutableState<String?>,
    private val pendingText: androidx.compose.runtime.MutableState<Any?>,
    private val labelText: androidx.compose.runtime.MutableState<String>,
    private val isSelectionMode: androidx.compose.runtime.MutableState<Boolean>,
    private val selectionCount: androidx.compose.runtime.MutableIntState,
    private val selectedItems: androidx.compose.runtime.MutableState<String?>,
    private val pinnedItems: androidx.compose.runtime.MutableState<Boolean>,
    private val mentionQuery: androidx.compose.runtime.MutableState<String?>,
    private val mentionIndex: androidx.compose.runtime.MutableIntState,
    private val mentionList: androidx.compose.runtime.MutableState<Boolean>,
    private val reactionState: androidx.compose.runtime.MutableState<List<MediaItem>?>,
    private val highlightedId: androidx.compose.runtime.MutableState<String>,
    private val highlightedText: androidx.compose.runtime.MutableState<String>,
    private val isRecording: androidx.compose.runtime.MutableState<Boolean>,
    private val recordingSeconds: androidx.compose.runtime.MutableIntState,
    private val recordingLevel: androidx.compose.runtime.MutableState<String?>,
    private val recordingMillis: androidx.compose.runtime.MutableIntState,
    private val suggestions: androidx.compose.runtime.MutableState<Any>,
    private val composerActions: ChatColors,
    private val attachmentPreview: androidx.compose.runtime.MutableState<MediaItem?>,
    private val voiceController: EmojiInputState,
    private val menuVisible: androidx.compose.runtime.MutableState<ui.chat.ChatAppearance>,
    private val linkPreview: androidx.compose.runtime.MutableState<Any?>,
    private val stickerState: androidx.compose.runtime.MutableState<Any?>,
    private val emojiState: androidx.compose.runtime.MutableState<Any?>,
    private val pickerHelper: RecentEmojiStore,
    private val gifState: androidx.compose.runtime.MutableState<List<String?>?>,
    private val clipboardText: androidx.compose.runtime.MutableState<Boolean>,
    private val draftStash: androidx.compose.runtime.MutableState<Any?>,
    private val downloadState: androidx.compose.runtime.MutableState<Any?>,
    private val shareState: androidx.compose.runtime.MutableState<Any?>,
    private val contextMenuTarget: androidx.compose.runtime.MutableState<Message?>,
) : Function2<Composer, Int, Unit> {
    // Bottom area of the chat screen: draft hint, reply panel, banners, recording bars and the composer
    private val content: @Composable () -> Unit = {
        Column(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .navigationBarsPadding()
                    .imePadding(),
        ) {
            // The draft row is composed only for a non-empty draft, so an empty string hides it
            // entirely rather than showing a blank row.
            if (draft.value.isNotEmpty()) {
                // The clickable is applied after clip and background, so the ripple and touch area
                // follow the 14 dp rounded shape; the inner padding comes after clickable, so the
                // padded area is also tappable.
                Row(
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 10.dp, vertical = 4.dp)
                            .clip(RoundedCornerShape(14.dp))
                            .background(AppTheme.Palette.primaryState.copy(alpha = 0.08f))
                            .clickable(
                                onClick = remember(draft, reply, prefs, viewModel) {
                                    // The row click handler is built from prefs, viewModel, draft
                                    // and reply plus the leading constant 24. It is remembered
                                    // under those four keys, so passing a different instance of
                                    // any of them builds a fresh handler.
                                    PrefsAction(24, prefs, viewModel, draft, reply)
                                },
                            ).padding(horizontal = 12.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text("📝", fontSize = 14.sp)
                    Spacer(Modifier.width(8.dp))
                    // weight(1f) gives this text column all width left after the emoji and spacer,
                    // which keeps the 28 dp button pinned at the row's end.
                    Column(Modifier.weight(1f)) {
                        Text(
                            text = "Черновик · нажмите, чтобы вернуть",
                            color = AppTheme.Palette.primaryState,
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Bold,
                        )
                        // Shows the draft itself on one line; a long draft is cut with an ellipsis
                        // instead of growing the row.
                        Text(
                            text = draft.value,
                            color = AppTheme.Palette.accentRose,
                            fontSize = 13.sp,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                    }
                    // The trailing button has its own handler, separate from the row click, so
                    // tapping it does not run the row's PrefsAction.
                    IconButton(
                        onClick = remember(prefs, viewModel, draft) {
                            // DraftAction receives prefs, viewModel, draft and the constant 6. The
                            // cast makes the instance fit IconButton's onClick type of () -> Unit.
                            DraftAction(prefs, viewModel, draft, 6) as () -> Unit
                        },
                        modifier = Modifier.size(28.dp),
                        content = ChatLambdas.lambdaJ as @Composable () -> Unit,
                    )
                }
            }
            // Visibility follows replyTo being non-null. Because replyTo is a constructor value,
            // it only changes when a new instance is composed. The exit fade runs 120 ms while the
            // shrink runs 160 ms, so the panel is already transparent before its height finishes
            // collapsing.
            AnimatedVisibility(
                visible = replyTo != null,
                enter = expandVertically(spring(dampingRatio = 0.8f, stiffness = 500f)) + fadeIn(tween(160)),
                exit = shrinkVertically(tween(160)) + fadeOut(tween(120)),
                content = rememberComposableLambda(
                    998605315,
                    true,
                    ReplyPanelContent(
                        replyTo,
                        context,
                        viewModel,
                        messageStyle,
                        navigator,
                        listState,
                        pageSize,
                        chatTitle,
                        draftAttachment,
                        attachments,
                        uploadProgress,
                        errorMessage,
                    ),
                ).let { ui.chat.composableCast<@Composable AnimatedVisibilityScope.() -> Unit>(it) },
            )
            // The timer strip appears only for a strictly positive disappearTimerSec; zero or a
            // negative value hides it.
            if (viewModel.disappearTimerSec > 0) {
                Surface(
                    color = AppTheme.Palette.accentGold.copy(alpha = 0.12f),
                    content = { DisappearTimerBar(viewModel) },
                )
            }
            // The search bar expands from and shrinks toward its bottom edge, so it appears to
            // grow upward out of the composer area rather than down from the reply panel.
            AnimatedVisibility(
                visible = viewModel.chatSearchActive,
                enter = expandVertically(expandFrom = Alignment.Bottom) + fadeIn(),
                exit = shrinkVertically(shrinkTowards = Alignment.Bottom) + fadeOut(),
                content = {
                    ChatSearchBarContent(
                        viewModel,
                        searchQuery,
                        searchMatchIndex,
                        searchFocus,
                        navigator,
                        listState,
                        keyboard,
                        attachments,
                        uploadProgress,
                    )
                },
            )
            // The four banner inputs are read here, in this composition, so a change to any of
            // them recomposes this column and refreshes the reply banner.
            val replyText = textBuffer.value
            val replyPreview = captionText.value
            val hasReply = linkText.value
            // editLabel is true whenever an edit is pending, i.e. pendingText holds any non-null
            // value.
            val editLabel = pendingText.value != null
            // remember with no keys builds this reset handler once and keeps it across
            // recompositions. It captures textBuffer, captionText and linkText together with the
            // constant 5.
            val onClearReply = remember {
                StateResetAction(textBuffer, captionText, linkText, 5) as () -> Unit
            }
            // The reply banner is always called; whether it draws anything is decided inside
            // ChatContextBanners from the values passed in.
            ChatContextBanners.replyBanner(
                replyText, replyPreview, hasReply,
                editLabel, onClearReply,
            )
            // The edit banner exists only while pendingText is non-null, the same condition that
            // sets editLabel above.
            if (pendingText.value != null) {
                val label = labelText.value
                // The cancel handler is keyed only on reply, and it also receives pendingText and
                // the constant 11.
                val onCancelEdit = remember(reply) { ClearStateAction(11, pendingText, reply) as () -> Unit }
                ChatContextBanners.editBanner(label, onCancelEdit)
            }
            // The selection branch replaces the composer: the composer block further down is
            // skipped while isSelectionMode is true.
            if (isSelectionMode.value) {
                val count = selectionCount.intValue
                // The stop handler gets chatRepository and context plus the three selection
                // holders, so it can change selection state directly.
                val onStop: () -> Unit = remember(chatRepository, context) {
                    CameraRecordingCancel(chatRepository, context, isSelectionMode, selectedItems, selectionCount)
                }
                // This handler and the next one are built from identical arguments except the
                // trailing 0 here and 1 below. Both are keyed on the same six values, so they are
                // always rebuilt together.
                val onFirstAction = remember(context, navigator, chatRepository, viewModel, selectedId, listIndex) {
                    CameraRecordingAction(
                        context, navigator, isSelectionMode, selectedItems, selectionCount, chatRepository,
                        viewModel, pinnedItems, selectedId, listIndex, textBuffer, captionText, linkText,
                        mentionQuery, mentionIndex, mentionList, 0,
                    )
                }
                val onSecondAction = remember(context, navigator, chatRepository, viewModel, selectedId, listIndex) {
                    CameraRecordingAction(
                        context, navigator, isSelectionMode, selectedItems, selectionCount, chatRepository,
                        viewModel, pinnedItems, selectedId, listIndex, textBuffer, captionText, linkText,
                        mentionQuery, mentionIndex, mentionList, 1,
                    )
                }
                // The preview slot is a remembered composable lambda, identified by its constant
                // key, then cast to a lambda taking a Modifier so the selection bar can size and
                // place it.
                val preview = rememberComposableLambda(
                    831236857,
                    true,
                    CameraPreviewContent(reactionState, selectedItems, isSelectionMode, navigator, viewModel, chatRepository),
                ).let { ui.chat.composableCast<@Composable (Modifier) -> Unit>(it) }
                // Arguments are positional, in the order count, stop, first action, second action,
                // preview; swapping the two actions swaps what the bar's controls run.
                ChatSelectionBar(count, onStop, onFirstAction, onSecondAction, preview)
            }
            // The mention overlay needs a non-null query and is suppressed during selection mode
            // even when a query exists.
            if (mentionQuery.value != null && !isSelectionMode.value) {
                // The fallback cannot be reached after the check above; it only turns the nullable
                // read into a String.
                val query = mentionQuery.value ?: ""
                // pressed and dragOffset are remembered inside this branch, so they are dropped
                // when the branch leaves composition. When the overlay returns, they start again
                // at false and 0f.
                val pressed = remember { mutableStateOf(false) }
                val dragOffset = remember { mutableFloatStateOf(0f) }
                val offset = dragOffset.floatValue
                // The overlay is scaled to 1.12 while pressed and back to 1.0 on release, e.g. a
                // 40 dp element draws at 44.8 dp while held.
                val scale = if (pressed.value) 1.12f else 1.0f
                Surface(
                    color = AppTheme.Palette.accentSecondary.copy(alpha = 0.1f),
                    content = {
                        RecordOverlay(
                            pressed, scale, offset, viewModel, dragOffset, highlightedId, highlightedText, query,
                            mentionIndex, mentionList, haptics, selectedId, listIndex, pinnedItems, mentionQuery,
                        )
                    },
                )
            }
            // While recording, the recording bar shows, and the composer block below is skipped
            // because it requires isRecording to be false.
            if (isRecording.value) {
                val seconds = recordingSeconds.intValue
                // The first and second recording actions differ only in the trailing 0 or 1 and
                // share the same five remember keys.
                val onFirstAction = remember(actionHandler, context, viewModel, selectedId, listIndex) {
                    VoiceRecordingAction(
                        actionHandler, context, viewModel, isRecording, recordingSeconds, selectedId, listIndex,
                        recordingLevel, recordingMillis, 0,
                    )
                }
                // The stop handler needs only the recorder, context and the two recording holders,
                // so it is keyed on just actionHandler and context.
                val onStop: () -> Unit = remember(actionHandler, context) {
                    VoiceRecordingCancel(actionHandler, context, isRecording, recordingSeconds)
                }
                val onSecondAction = remember(actionHandler, context, viewModel, selectedId, listIndex) {
                    VoiceRecordingAction(
                        actionHandler, context, viewModel, isRecording, recordingSeconds, selectedId, listIndex,
                        recordingLevel, recordingMillis, 1,
                    )
                }
                // Positional order is seconds, first action, stop, second action; the bar receives
                // the elapsed seconds as a plain Int read in this composition.
                VoiceRecordingBar(seconds, onFirstAction, onStop, onSecondAction)
            }
            // The recorded-voice preview appears only after recording stops while recordingLevel
            // still holds a value. Example: isRecording true shows the bar above; once it turns
            // false with recordingLevel set, this preview replaces it.
            if (recordingLevel.value != null && !isRecording.value) {
                val recorded = recordingLevel.value ?: ""
                val durationMs = recordingMillis.intValue
                // The send handler gets recordingLevel and recordingMillis, so it can read and
                // clear the pending recording it sends.
                val onSendVoice = remember(viewModel, selectedId, listIndex, context) {
                    RecordingAction(recordingLevel, viewModel, context, recordingMillis, selectedId, listIndex)
                }
                // The discard handler is built once without keys from the two holders and the
                // constant 0.
                val onDiscard = remember { VoicePreviewReset(recordingLevel, recordingMillis, 0) }
                // ViewModelAction is built from viewModel and the constant 3 and is rebuilt only
                // when viewModel changes.
                val onViewModelAction = remember(viewModel) { ViewModelAction(viewModel, 3) }
                RecordedVoicePreview(recorded, durationMs, onSendVoice, onDiscard, onViewModelAction)
            }
            // The composer is shown only when neither recording nor selection is active, so those
            // two bars take its place instead of stacking above it.
            if (!isRecording.value && !isSelectionMode.value) {
                // editing mirrors editLabel from the banners: any non-null pendingText counts as
                // editing.
                val editing = pendingText.value != null
                // inputFocus is attached here, so requestFocus on it only has an effect while this
                // branch is in composition.
                val modifier = Modifier.focusRequester(inputFocus)
                val autoScrollEnabled = autoScroll.value
                // noPanelOpen is true only when all three holders are null. Example: a finished
                // voice clip waiting in recordingLevel makes it false even with no edit or
                // mention.
                val noPanelOpen =
                    pendingText.value == null && recordingLevel.value == null && mentionQuery.value == null
                // highlight is read as a plain Int, so the composer gets a snapshot and recomposes
                // when highlightIndex changes.
                val highlight = highlightIndex.intValue
                // The text-change handler writes through reply and suggestions. It is keyed on
                // reply and viewModel only; suggestions is captured as it was when the handler was
                // built.
                val onTextChange = remember(reply, viewModel) {
                    TextChangeAction(viewModel, reply, suggestions, 0)
                }
                // The send handler captures the edit, reply and banner holders, so one send can
                // clear several pieces of state. It is keyed on seven values.
                val onSend = remember(reply, haptics, viewModel, context, highlightIndex, editingMessage, editingIndex) {
                    SendMessageAction(
                        haptics, viewModel, context, reply, pendingText, textBuffer, captionText, linkText,
                        highlightIndex, editingMessage, editingIndex,
                    )
                }
                // The three toggles use the same action type with constants 24, 25 and 26 on
                // different holders; each is remembered under its own holder.
                val onToggleForward = remember(forwardMessage) { ToggleStateAction(24, forwardMessage) }
                // Each slot lambda is remembered under its own constant key and cast to a
                // no-argument composable for ChatComposerNeon. Reusing one key for two slots would
                // make them share a remembered group.
                val recordButton = rememberComposableLambda(
                    -1236821146,
                    true,
                    RecordButtonContent(
                        composerActions, haptics, context, actionHandler, viewModel, isRecording, recordingLevel,
                        recordingSeconds, isSelectionMode, mentionQuery, selectionCount, selectedItems,
                        attachmentPreview,
                    ),
                ) as @Composable () -> Unit
                // Several holders go through anyState, which recasts a MutableState of any element
                // type to MutableState<Any?> so it fits parameters declared that way.
                val sendButton = rememberComposableLambda(
                    2057090279,
                    true,
                    SendButtonContent(
                        anyState(reply), viewModel, haptics, context, highlightIndex, editingMessage, editingIndex,
                        voiceController, navigator, prefs, anyState(draft), menuVisible, pendingText, anyState(textBuffer), anyState(captionText),
                        anyState(linkText), linkPreview, stickerState, emojiState, composerActions, anyState(recordingLevel), anyState(mentionQuery),
                    ),
                ) as @Composable () -> Unit
                val onToggleAutoScroll = remember(autoScroll) { ToggleStateAction(25, autoScroll) }
                // The emoji panel slot receives reply, so picks can be written into the composer
                // text, plus the edit and banner holders used when sending.
                val emojiPanel = rememberComposableLambda(
                    691193528,
                    true,
                    EmojiPanelContent(
                        messageList, reply, pickerHelper, gifState, haptics, viewModel, context, highlightIndex,
                        editingMessage, editingIndex, textBuffer, captionText, linkText,
                    ),
                ) as @Composable () -> Unit
                // The scroll handler captures listState and navigator, so it can scroll the list
                // from a coroutine scope. It is cast to Function1<*, *> for the composer
                // parameter.
                val onScroll = remember(listState, navigator) { ScrollAction(10, listState, navigator) as Function1<*, *> }
                // The record-press handler gets every holder the recording and selection branches
                // read, and the constant 0.
                val onRecordPress = remember(haptics, context, actionHandler, viewModel) {
                    RecordPressAction(
                        haptics, context, actionHandler, viewModel, isRecording, recordingLevel, recordingSeconds,
                        isSelectionMode, mentionQuery, selectionCount, selectedItems, attachmentPreview, 0,
                    )
                }
                val onToggleLink = remember { ToggleStateAction(26, linkPreview) }
                // The attachment handler receives the four launchers plus recording and selection
                // holders. It is keyed on seven values, not on the state holders it captures.
                val onAttachmentPick = remember(onCopy, context, onShare, viewModel, onDelete, onPin, actionHandler) {
                    AttachmentPickAction(
                        onCopy, onDelete, onPin, clipboardText, context, onShare, draftStash, viewModel,
                        actionHandler, anyState(isRecording), anyState(recordingLevel), recordingSeconds, anyState(isSelectionMode), anyState(mentionQuery),
                        selectionCount, anyState(selectedItems), anyState(attachmentPreview), linkPreview,
                    )
                }
                // The download and share setters use the same action type with constants 7 and 8
                // and are built once without keys.
                val onDownload = remember { StateSetAction(7, downloadState) }
                val onShareState = remember { StateSetAction(8, shareState) }
                // This RecordingAction is built from a different argument list than the voice send
                // handler above, including contextMenuTarget and the constant 9.
                val onContextAction = remember(context, actionHandler) {
                    RecordingAction(context, actionHandler, isRecording, isSelectionMode, recordingLevel, contextMenuTarget, 9)
                }
                // The two session actions differ only in the trailing 0 or 1 and share the five
                // remember keys.
                val onFirstSessionAction = remember(actionHandler, context, viewModel, selectedId, listIndex) {
                    RecorderSessionAction(actionHandler, context, viewModel, contextMenuTarget, selectedId, listIndex, 0)
                }
                val onSecondSessionAction = remember(actionHandler, context, viewModel, selectedId, listIndex) {
                    RecorderSessionAction(actionHandler, context, viewModel, contextMenuTarget, selectedId, listIndex, 1)
                }
                // All arguments are positional, including three null slots and a literal true.
                // Inserting or removing one shifts every later argument onto the wrong parameter.
                ChatComposerNeon(
                    isLoading,
                    onTextChange,
                    messageList,
                    onSend,
                    onToggleForward,
                    null,
                    null,
                    noPanelOpen,
                    recordButton,
                    sendButton,
                    highlight,
                    autoScrollEnabled,
                    onToggleAutoScroll,
                    emojiPanel,
                    null,
                    modifier,
                    onScroll,
                    editing,
                    true,
                    onRecordPress,
                    onToggleLink,
                    onAttachmentPick,
                    onDownload,
                    onShareState,
                    onContextAction,
                    onFirstSessionAction,
                    onSecondSessionAction,
                )
            }
        }
    }

    // The runtime calls this with the current composer and a changed bitmask. It is the only path
    // into the content lambda.
    override fun invoke(
        composer: Composer,
        `$changed`: Int,
    ) {
        // The body is skipped only when the low two bits of the mask equal 0b10 and the composer
        // is skipping. Example: a mask of 2 with skipping true skips, while a mask of 0 or a
        // non-skipping composer runs the content.
        if (`$changed` and 0b11 != 0b10 || !composer.skipping) {
            // Trace start and end are both guarded by isTraceInProgress and sit in the same
            // branch, so each start is paired with an end.
            if (isTraceInProgress()) {
                traceEventStart(
                    -121725259,
                    `$changed`,
                    -1,
                    "su.garrotec.ui.screens.ChatScreen.<anonymous> (GarrotecChatScreen.kt:1924)",
                )
            }
            // The composable body runs on the composer handed to this lambda
            @Suppress("UNCHECKED_CAST")
            (content as (Composer, Int) -> Unit).invoke(composer, `$changed`)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // On the skip path the previous output of this group is kept unchanged, and none of
            // the state reads above happen.
            composer.skipToGroupEnd()
        }
    }
}

/** [state] as the pieces that declare their states `MutableState<Any?>` take it. */
@Suppress("UNCHECKED_CAST")
private fun anyState(state: androidx.compose.runtime.MutableState<*>) = state as androidx.compose.runtime.MutableState<Any?>
