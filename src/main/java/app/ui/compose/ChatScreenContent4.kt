/*
 * Builds one chat screen's content as a composable lambda. It emits a column node that stacks
 * children from the top along the start edge. In order, the column holds the neon chat header, an
 * optional music mini player for the selected message, the assistant sheet, a session effect and
 * the live apps bar. Most inputs are shared MutableState holders taken from constructor fields,
 * and the cached callbacks capture them, so the header, player and apps bar work on the same state
 * objects. Callbacks are kept in the composer's remembered slots and rebuilt only when their keyed
 * inputs change.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.runtime.Composer
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode
import app.chat.ui.Presence
import app.media2.VoiceRecorder
import su.garrotec.viewmodel.Message
import app.theme.AppColors
import ui.chat.AiAssistantSheet
import ui.chat.ChatColors
import ui.chat.ChatFavorites
import ui.chat.ChatNeonComponents
import ui.chat.ChatPinStore
import ui.chat.MusicMiniPlayerScreen
import ui.chat.NeonPalette
import ui.lios.LiveAppsBar

/**
 * Holds every value the screen body needs as fields, so invoking it with just a composer and a
 * change mask renders the whole body; the fields are handed on to nested lambdas and callbacks.
 */
class ChatScreenContent4(
    val viewModel: su.garrotec.viewmodel.GarrotecViewModel,
    val fadeAnimatable: androidx.compose.animation.core.Animatable<Float, androidx.compose.animation.core.AnimationVector1D>,
    val palette: NeonPalette,
    val onBack: () -> Unit,
    val dialogVisible: androidx.compose.runtime.MutableState<Boolean>,
    val selectedMessage: Message?,
    val chatKey: String,
    val context: android.content.Context,
    val navigator: Presence?,
    val isEditing: Boolean,
    val draftText: String,
    val inputState: VoiceRecorder,
    val searchQuery: androidx.compose.runtime.MutableState<String?>,
    val showEmojiPanel: androidx.compose.runtime.MutableState<Boolean>,
    val replyTarget: androidx.compose.runtime.MutableState<Message?>,
    val unreadCount: androidx.compose.runtime.MutableIntState,
    val isRecording: androidx.compose.runtime.MutableState<Boolean>,
    val editingText: androidx.compose.runtime.MutableState<String?>,
    val selectedIndex: androidx.compose.runtime.MutableIntState,
    val selectionState: androidx.compose.runtime.MutableState<FpvReportSheet>,
    val pinnedMessage: androidx.compose.runtime.MutableState<Message?>,
    val isLoading: androidx.compose.runtime.MutableState<Boolean>,
    val errorMessage: androidx.compose.runtime.MutableState<String>,
    val lastSeenText: String,
    val menuState: androidx.compose.runtime.MutableState<MessageMenuState?>,
    val composerState: ChatColors,
    val highlightedId: androidx.compose.runtime.MutableState<String?>,
    val scope: kotlinx.coroutines.CoroutineScope,
    val messageActions: ChatPinStore,
    val listState: androidx.compose.foundation.lazy.LazyListState,
    val selectedCount: Int,
    val replyDraft: androidx.compose.runtime.MutableState<Int>,
    val forwardTarget: androidx.compose.runtime.MutableState<String?>,
    val scrollToEnd: androidx.compose.runtime.MutableState<Boolean>,
    val reactionPicker: androidx.compose.runtime.MutableState<Message?>,
    val contactSearch: androidx.compose.runtime.MutableState<lios.AppSession?>,
    val dragState: androidx.compose.runtime.MutableState<Boolean>
) : kotlin.jvm.functions.Function2<Composer, Int, Unit> {
    // Runs on each composition or recomposition of this lambda and either skips the whole group or
    // emits the column with all its children.
    override fun invoke(composer: Composer, changed: Int) {
        // The low two bits of changed equal 2 when the caller reports no change; together with a
        // skipping composer, the previous output is kept and nothing below runs.
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                // Opens a trace section only while a system trace is recording; traceEventEnd
                // after endNode closes it under the same check, so the two must stay paired.
                traceEventStart(150711028, changed, -1, "su.garrotec.ui.screens.ChatScreen.<anonymous> (GarrotecChatScreen.kt:1432)")
            }
            // Column layout node emitted inline
            val columnModifier: Modifier = Modifier
            // Top arrangement with start alignment stacks children top to bottom, so the emit
            // order below is also the on-screen order.
            val measurePolicy = columnMeasurePolicy(Arrangement.Top, Alignment.Start, composer, 0)
            val keyHash = composer.compoundKeyHash
            val localMap = composer.currentCompositionLocalMap
            // Resolves the plain Modifier against the current composition locals before it is set
            // on the node.
            val modifier = composer.materialize(columnModifier)
            val constructor = ComposeUiNode.Constructor
            // A layout node can only be emitted under a UI applier; invalidApplier throws when
            // there is none.
            if (composer.applier == null) {
                invalidApplier()
            }
            // On first composition (inserting) a new layout node is created; afterwards the
            // existing node is reused and only its properties are updated below.
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            val updater = composer
            Updater<ComposeUiNode>(updater).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
            Updater<ComposeUiNode>(updater).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
            val setKeyHash = ComposeUiNode.SetCompositeKeyHash
            // The composite key hash is pushed to the node only on insertion or when it differs
            // from the remembered value, so an unchanged hash is not set again on every
            // recomposition.
            if (composer.inserting || composer.rememberedValue() != keyHash) {
                composer.updateRememberedValue(keyHash)
                composer.apply(keyHash, setKeyHash)
            }
            // The modifier is applied last, after the measure policy, locals and key hash.
            Updater<ComposeUiNode>(updater).set(modifier, ComposeUiNode.SetModifier)

            val chatStreak = viewModel.chatStreak
            // The title gets a fixed suffix plus the count only for a streak of 2 or more; a
            // streak of 3 yields the chat name, the suffix and "3", while a streak of 1 leaves the
            // bare name.
            val title = if (chatStreak >= 2) {
                viewModel.currentChatName + " \ud83d\udd25" + chatStreak
            } else {
                viewModel.currentChatName
            }
            // A missing chat id becomes an empty string for the header.
            val chatId = viewModel.currentChatId ?: ""
            // Reading the animatable value during composition makes this lambda recompose as the
            // fade animates, so the header always receives the current fade.
            val fade = fadeAnimatable.value
            // Both slot lambdas are cached under fixed keys, so the header gets the same instances
            // across recompositions.
            val titleContent = rememberComposableLambda(-643596759, true, ChatTitleContent(viewModel), composer, 54)
            val actionsContent = rememberComposableLambda(1519705450, true, { c: Composer, _: Int -> c.emit { app.miniapp.ui.ComposeContent(4, navigator, viewModel, composerState, context)() } }, composer, 54)

            // Remember pattern used for every callback below: read the slot, rebuild only if a
            // keyed input changed or the slot is still empty on first composition, then store the
            // result; here the dismiss callback is rebuilt only when the dialogVisible state
            // object itself changes.
            composer.startReplaceGroup(-1890639746)
            val dialogChanged = composer.changed(dialogVisible)
            var dismissDialog = composer.rememberedValue()
            if (dialogChanged || dismissDialog === Composer.Empty) {
                dismissDialog = StateActionCallback(19, dialogVisible)
                composer.updateRememberedValue(dismissDialog)
            }
            val onDismissDialog = dismissDialog as () -> Unit
            composer.endReplaceGroup()

            // Besides title, fade and colors, the header receives three composable slots; the last
            // one nests a top bar lambda that gets almost every shared state field together with
            // onBack.
            ChatNeonComponents.ChatHeaderAvatar(
                title, palette, onBack, null, fade, AppColors.headerColor, titleContent, actionsContent,
                onDismissDialog, chatId,
                rememberComposableLambda(848930837, true, ActionPillRow(ui.chat.TopBarNeonLambda(palette, false, false, rememberComposableLambda(-1656694510, true, ChatTopBarNeon(
                    viewModel, isEditing, palette, draftText, context, inputState, searchQuery, showEmojiPanel,
                    replyTarget, unreadCount, isRecording, editingText, selectedIndex, selectionState,
                    pinnedMessage, isLoading, errorMessage, lastSeenText, menuState, composerState,
                    highlightedId, scope, onBack
                ), composer, 54)) as Function2<Composer, Int, Any?>), composer, 54),
                composer, 14155776, 6
            )

            // The player section sits in its own group, so the slot layout stays consistent
            // whether or not a message is selected; when none is selected, the group is empty and
            // nothing is drawn.
            composer.startReplaceGroup(-1889825763)
            val message = selectedMessage
            if (message != null) {
                // The track derived from the message is a key for several callbacks below, so a
                // different track rebuilds them.
                val track = MessageDialogs.toMusicTrack(message)

                composer.startReplaceGroup(21380781)
                val closeChanged = composer.changed(track) or composer.changedInstance(context) or composer.changedInstance(viewModel)
                var closeAction = composer.rememberedValue()
                if (closeChanged || closeAction === Composer.Empty) {
                    closeAction = ShowDialogAction(track, context, viewModel, 0)
                    composer.updateRememberedValue(closeAction)
                }
                val onClose = closeAction as () -> Unit
                composer.endReplaceGroup()

                composer.startReplaceGroup(21384037)
                var secondAction = composer.rememberedValue()
                // This callback has no keys, so it is created on the group's first composition and
                // reused until the group leaves composition.
                if (secondAction === Composer.Empty) {
                    secondAction = PlayerAction(2)
                    composer.updateRememberedValue(secondAction)
                }
                val onSecond = secondAction as () -> Unit
                composer.endReplaceGroup()

                composer.startReplaceGroup(21385257)
                // This callback is keyed only on messageActions and viewModel; replyDraft is
                // captured from whichever composition created it.
                val runnerChanged = composer.changedInstance(messageActions) or composer.changedInstance(viewModel)
                var runnerAction = composer.rememberedValue()
                if (runnerChanged || runnerAction === Composer.Empty) {
                    runnerAction = ChannelActionRunner(messageActions, viewModel, replyDraft, 5)
                    composer.updateRememberedValue(runnerAction)
                }
                val onRunner = runnerAction as () -> Unit
                composer.endReplaceGroup()

                composer.startReplaceGroup(21390751)
                // This callback is rebuilt when the track, action store, view model or selected
                // message instance changes, and it also captures replyDraft.
                val contactChanged = composer.changed(track) or composer.changedInstance(messageActions) or
                    composer.changedInstance(viewModel) or composer.changedInstance(message)
                var contactAction = composer.rememberedValue()
                if (contactChanged || contactAction === Composer.Empty) {
                    contactAction = MessageClickAction(0, track, messageActions, viewModel, message, replyDraft)
                    composer.updateRememberedValue(contactAction)
                }
                val onContact = contactAction as () -> Unit
                composer.endReplaceGroup()

                composer.startReplaceGroup(21399831)
                // Keyed on scope, view model, list state and message; forwardTarget and
                // scrollToEnd are captured as they were when the callback was built.
                val scrollChanged = composer.changedInstance(scope) or composer.changedInstance(viewModel) or
                    composer.changed(listState) or composer.changedInstance(message)
                var scrollAction = composer.rememberedValue()
                if (scrollChanged || scrollAction === Composer.Empty) {
                    scrollAction = MessageScrollAction(scope, message, viewModel, listState, forwardTarget, scrollToEnd, 0)
                    composer.updateRememberedValue(scrollAction)
                }
                val onScroll = scrollAction as () -> Unit
                composer.endReplaceGroup()

                val messageId = message.id
                composer.startReplaceGroup(21402566)
                // The favorite status is a cached Boolean, re-read from ChatFavorites only when
                // selectedCount, chatKey or the message id changes; keeping the same message while
                // selectedCount goes from 1 to 2 forces a fresh lookup, while an unrelated
                // recomposition reuses the stored value.
                val favoriteChanged = composer.changed(selectedCount) or composer.changed(chatKey) or composer.changed(messageId)
                var favorite = composer.rememberedValue()
                if (favoriteChanged || favorite === Composer.Empty) {
                    favorite = ChatFavorites.isFavorite(context, chatKey, message.id)
                    composer.updateRememberedValue(favorite)
                }
                val isFavorite = favorite as Boolean
                composer.endReplaceGroup()

                composer.startReplaceGroup(21408642)
                // This callback is rebuilt when the context, the chat key or the selected message
                // instance changes.
                val fileChanged = composer.changedInstance(context) or composer.changed(chatKey) or composer.changedInstance(message)
                var fileAction = composer.rememberedValue()
                if (fileChanged || fileAction === Composer.Empty) {
                    fileAction = MessageToastAction(message, context, chatKey, 0)
                    composer.updateRememberedValue(fileAction)
                }
                val onFile = fileAction as () -> Unit
                composer.endReplaceGroup()

                composer.startReplaceGroup(21410714)
                // This callback depends only on the message instance; reactionPicker is the shared
                // state handed to it.
                val messageChanged = composer.changedInstance(message)
                var messageAction = composer.rememberedValue()
                if (messageChanged || messageAction === Composer.Empty) {
                    messageAction = SetMessageAction(message, reactionPicker, 0)
                    composer.updateRememberedValue(messageAction)
                }
                val onMessage = messageAction as () -> Unit
                composer.endReplaceGroup()

                // The player receives the track, all cached callbacks and the favorite flag, with
                // its second argument fixed to true.
                MusicMiniPlayerScreen.MusicMiniPlayer(
                    track, true, onClose, onSecond, onRunner, onContact, onScroll, isFavorite, onFile,
                    onMessage, null, composer, 3120, 0
                )
            }
            composer.endReplaceGroup()

            composer.emit { AiAssistantSheet(chatKey) }

            composer.startReplaceGroup(-1889779831)
            // The effect body is cached on chat key, view model and context, but DisposableEffect
            // restarts only when chatKey changes: then the previous effect is disposed and the new
            // body runs.
            val effectChanged = composer.changed(chatKey) or composer.changedInstance(viewModel) or composer.changedInstance(context)
            var sessionEffect = composer.rememberedValue()
            if (effectChanged || sessionEffect === Composer.Empty) {
                sessionEffect = ChatSessionEffect(viewModel, chatKey, context)
                composer.updateRememberedValue(sessionEffect)
            }
            val onSessionEffect = sessionEffect as (DisposableEffectScope) -> DisposableEffectResult
            composer.endReplaceGroup()
            composer.emit { DisposableEffect(chatKey, onSessionEffect) }

            // Read once here, so the apps bar gets the name as of this composition.
            val currentChatName = viewModel.currentChatName

            composer.startReplaceGroup(-1889759979)
            var searchSetter = composer.rememberedValue()
            // This setter is created once with no keys. Callers must pass an AppSession or null,
            // because any other argument fails the cast before contactSearch is written.
            if (searchSetter === Composer.Empty) {
                searchSetter = { session: Any? -> contactSearch.value = session as lios.AppSession? }
                composer.updateRememberedValue(searchSetter)
            }
            val onSearch = searchSetter as (Any?) -> Unit
            composer.endReplaceGroup()

            composer.startReplaceGroup(-1889758157)
            // Both openers share the same keys and captured state and differ only in their final
            // mode argument, 0 here and 1 below; each is rebuilt when the view model, chat key or
            // context changes.
            val firstOpenerChanged = composer.changedInstance(viewModel) or composer.changed(chatKey) or composer.changedInstance(context)
            var firstOpener = composer.rememberedValue()
            if (firstOpenerChanged || firstOpener === Composer.Empty) {
                firstOpener = ChatLaunchLambda(viewModel, chatKey, context, contactSearch, dragState, 0)
                composer.updateRememberedValue(firstOpener)
            }
            val onFirstOpen = firstOpener as (Any?) -> Unit
            composer.endReplaceGroup()

            composer.startReplaceGroup(-1889745543)
            val secondOpenerChanged = composer.changedInstance(viewModel) or composer.changed(chatKey) or composer.changedInstance(context)
            var secondOpener = composer.rememberedValue()
            if (secondOpenerChanged || secondOpener === Composer.Empty) {
                secondOpener = ChatLaunchLambda(viewModel, chatKey, context, contactSearch, dragState, 1)
                composer.updateRememberedValue(secondOpener)
            }
            val onSecondOpen = secondOpener as (Any?) -> Unit
            composer.endReplaceGroup()

            // The apps bar is the last child of the column and receives the search setter and both
            // openers.
            composer.emit { LiveAppsBar(chatKey, currentChatName, onSearch, onFirstOpen, onSecondOpen) }
            // Closes the node opened by startReusableNode; every child must be emitted before this
            // call.
            composer.endNode()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }

}
