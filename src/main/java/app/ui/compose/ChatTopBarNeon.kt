/*
 * Builds the action row of a chat's top bar by driving the composer directly. The row has a lock
 * button tinted by the chat's key status, optional mini-app, audio call, video call and search
 * buttons, and an overflow button that anchors a dropdown menu and a confirmation dialog. Which
 * buttons appear depends on whether the chat is an AI chat and on a narrow-layout test. Click
 * handlers live in remembered slots and are rebuilt only when their keys change, and three
 * remembered booleans link the overflow button, the menu and the dialog.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.ui.compose

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.GppMaybe
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.SmartToy
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import su.garrotec.GarrotecApplication
import su.garrotec.viewmodel.GarrotecViewModel
import app.attachment.KeyStatus
import app.chess.ui.ChatScreenActionHandler
import app.media2.VoiceRecorder
import app.miniapp.ui.DialogButtonContent
import app.theme.AppColors
import pelvivel.ActionTask
import ui.chat.ChatColors
import ui.chat.NeonIconButton
import ui.chat.NeonPalette

/**
 * invoke receives the row scope, the composer and the changed flags itself, so every remember,
 * group and node call below is made by hand on that composer. The injected states are only passed
 * on to click handlers and menu content.
 */
class ChatTopBarNeon(
    val viewModel: GarrotecViewModel,
    val aiChat: Boolean,
    val colors: NeonPalette,
    val botName: String,
    val context: Context,
    val callController: VoiceRecorder,
    val encryptDialogOpen: MutableState<*>,
    val callInProgress: MutableState<*>,
    val pendingCallState: MutableState<*>,
    val callTypeIndex: MutableIntState,
    val menuVisibleState: MutableState<*>,
    val searchFocusState: MutableState<*>,
    val menuSelectedIndex: MutableIntState,
    val searchActiveState: MutableState<*>,
    val notificationState: MutableState<*>,
    val moreMenuState: MutableState<*>,
    val keyDialogState: MutableState<*>,
    val chatTitle: String,
    val attachmentState: MutableState<*>,
    val dialogController: ChatColors,
    val secretKeyState: MutableState<*>,
    val scopeHolder: CoroutineScope,
    val onDismiss: () -> Unit,
) : Function3<RowScope, Composer, Int, Unit>   {
    @OptIn(InternalComposeApi::class)
    override fun invoke(scope: RowScope, composer: Composer, changed: Int) {
        // The body runs unless the changed flags match the skippable pattern and the composer
        // reports it may skip; in that case the else branch keeps the previous output.
        if ((changed and 0x11) != 16 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(-1656694510, changed, -1, "su.garrotec.ui.screens.ChatScreen.<anonymous>.<anonymous>.<anonymous> (GarrotecChatScreen.kt:1509)")
            }
            val configuration = composer.consume(LocalConfiguration)
            // Narrow means under 400 dp wide or a font scale above 1.2. A 360 dp screen is narrow,
            // a 420 dp screen at scale 1.3 is narrow, and 420 dp at scale 1.0 is not. Narrow
            // layouts drop the video and search buttons.
            val isNarrow = configuration.screenWidthDp < 400 || configuration.fontScale > 1.2f
            val currentId = viewModel.currentChatId
            // With no current chat id no key status is looked up, and the null falls into the else
            // tint and the plain lock icon.
            val keyStatus = if (currentId != null) viewModel.keyStatus(currentId) else null
            // AI chats always get the fixed tint. Otherwise VERIFIED, STABLE and CHANGED each map
            // to an accent, and any other status or null gets lime at 70 percent alpha.
            val lockTint = if (aiChat) Color(4294951175L) else when (keyStatus) {
                KeyStatus.VERIFIED -> AppColors.ThemeAccents.accentLime
                KeyStatus.STABLE -> AppColors.ThemeAccents.accentGold
                KeyStatus.CHANGED -> AppColors.ThemeAccents.accentLilac.copy(alpha = 0.5f)
                else -> AppColors.ThemeAccents.accentLime.copy(alpha = 0.7f)
            }
            // A gold badge is shown on the lock button whenever the api's current server index is
            // above zero.
            val showMirrorDot = viewModel.api.currentServerIndex > 0
            val lockIcon = if (aiChat) Icons.Default.SmartToy else if (keyStatus == KeyStatus.CHANGED) Icons.Default.GppMaybe else Icons.Default.Lock
            // Each conditional or remembered block sits in its own replace group, so the slots
            // read by rememberedValue stay tied to the same block when other buttons appear or
            // disappear between compositions.
            composer.startReplaceGroup(20729502)
            // The click object is rebuilt when aiChat or the view model instance changes, or when
            // the slot is still empty on first composition. encryptDialogOpen is not a key, so a
            // new state object alone does not rebuild it.
            val lockInvalid = composer.changed(aiChat) or composer.changedInstance(viewModel)
            var lockClick: Any? = composer.rememberedValue()
            if (lockInvalid || lockClick === Composer.Empty) {
                lockClick = ActionTask(aiChat, viewModel, encryptDialogOpen, 7)
                composer.updateRememberedValue(lockClick)
            }
            composer.endReplaceGroup()
            composer.emit { NeonIconButton(lockIcon, "Шифрование", colors, lockClick as () -> Unit, tint = lockTint, badge = if (showMirrorDot) AppColors.ThemeAccents.accentGold else null) }
            composer.startReplaceGroup(20759622)
            // The mini-app button appears only in AI chats whose bot name is not blank; a name of
            // only spaces counts as blank.
            if (aiChat && !botName.isBlank()) {
                val penaltyRemaining = Icons.Default.Language
                val penaltyColor = AppColors.ThemeAccents.primaryState
                composer.startReplaceGroup(20770578)
                // Keyed on the view model and the bot name, so a different name yields a new
                // lambda that opens that name.
                val miniAppInvalid = composer.changedInstance(viewModel) or composer.changed(botName)
                var miniAppClick: Any? = composer.rememberedValue()
                if (miniAppInvalid || miniAppClick === Composer.Empty) {
                    miniAppClick = { viewModel.openMiniApp(botName) }
                    composer.updateRememberedValue(miniAppClick)
                }
                composer.endReplaceGroup()
                composer.emit { NeonIconButton(penaltyRemaining, "Мини-приложение бота", colors, miniAppClick as () -> Unit, tint = penaltyColor) }
            }
            composer.endReplaceGroup()
            composer.startReplaceGroup(20780607)
            if (!aiChat) {
                val callIcon = Icons.Default.Call
                val callTint = AppColors.ThemeAccents.accentLime
                composer.startReplaceGroup(20788799)
                // Keyed on context, call controller and view model only; the many states passed
                // along are captured when the handler is built and do not rebuild it.
                val callInvalid = composer.changedInstance(context) or composer.changedInstance(callController) or composer.changedInstance(viewModel)
                var callClick: Any? = composer.rememberedValue()
                if (callInvalid || callClick === Composer.Empty) {
                    // The audio and video handlers take identical arguments except the last: 0
                    // here and 1 for the video button.
                    callClick = CallStartAction(context, callController, viewModel, callInProgress, pendingCallState, callTypeIndex, menuVisibleState, searchFocusState, menuSelectedIndex, searchActiveState, notificationState, 0)
                    composer.updateRememberedValue(callClick)
                }
                composer.endReplaceGroup()
                composer.emit { NeonIconButton(callIcon, "Аудиозвонок", colors, callClick as () -> Unit, tint = callTint) }
            }
            composer.endReplaceGroup()
            composer.startReplaceGroup(20792412)
            // Like the audio button, video is offered only in non-AI chats, and it is hidden on
            // narrow layouts.
            if (!isNarrow && !aiChat) {
                val pendingCall = Icons.Default.Videocam
                composer.startReplaceGroup(20799519)
                val savedMessage = composer.changedInstance(context) or composer.changedInstance(callController) or composer.changedInstance(viewModel)
                var highlightTint: Any? = composer.rememberedValue()
                if (savedMessage || highlightTint === Composer.Empty) {
                    highlightTint = CallStartAction(context, callController, viewModel, callInProgress, pendingCallState, callTypeIndex, menuVisibleState, searchFocusState, menuSelectedIndex, searchActiveState, notificationState, 1)
                    composer.updateRememberedValue(highlightTint)
                }
                composer.endReplaceGroup()
                composer.emit { NeonIconButton(pendingCall, "Видеозвонок", colors, highlightTint as () -> Unit) }
            }
            composer.endReplaceGroup()
            composer.startReplaceGroup(20803400)
            if (!isNarrow) {
                val searchIcon = Icons.Default.Search
                // Label, tint and active flag all follow chatSearchActive. While search is active
                // the button shows the close label with the accent tint, and otherwise the search
                // label with the muted tint.
                val label = if (viewModel.chatSearchActive) "Закрыть поиск в чате" else "Поиск в чате"
                val isActive = viewModel.chatSearchActive
                val activeTint = if (viewModel.chatSearchActive) colors.accent else colors.textMute
                composer.startReplaceGroup(20816769)
                // Only the view model instance is a key; moreMenuState is cast to a writable state
                // of Any? and handed to the handler.
                val searchInvalid = composer.changedInstance(viewModel)
                var searchClick: Any? = composer.rememberedValue()
                if (searchInvalid || searchClick === Composer.Empty) {
                    searchClick = ChatScreenActionHandler(viewModel, moreMenuState as MutableState<Any?>, 12)
                    composer.updateRememberedValue(searchClick)
                }
                composer.endReplaceGroup()
                composer.emit { NeonIconButton(searchIcon, label, colors, searchClick as () -> Unit, tint = Color(activeTint.toULong()), active = isActive) }
            }
            composer.endReplaceGroup()
            // Box node that anchors the overflow menu and the encryption dialog
            val moreMessage = Alignment.TopStart
            // The box aligns children to the top start and does not propagate minimum constraints
            // to them.
            val moreHighlight = maybeCachedBoxMeasurePolicy(moreMessage, false)
            val keyHash = composer.compoundKeyHash
            val localMap = composer.currentCompositionLocalMap
            val boxModifier = composer.materialize(Modifier)
            val nodeFactory = ComposeUiNode.Constructor
            if (composer.applier == null) {
                invalidApplier()
            }
            // startReusableNode opens the node that endNode closes after the dialog block. A new
            // node is created only while inserting; otherwise the existing one is reused.
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(nodeFactory)
            } else {
                composer.useNode()
            }
            val updater = composer
            Updater<ComposeUiNode>(updater).set(moreHighlight, ComposeUiNode.SetMeasurePolicy)
            Updater<ComposeUiNode>(updater).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
            // The composite key hash is written on first insertion or when it differs from the
            // remembered value, so an unchanged hash is not reapplied.
            if (composer.inserting || composer.rememberedValue() != keyHash) {
                composer.updateRememberedValue(keyHash)
                composer.apply(keyHash, ComposeUiNode.SetCompositeKeyHash)
            }
            Updater<ComposeUiNode>(updater).set(boxModifier, ComposeUiNode.SetModifier)
            composer.startReplaceGroup(-845455644)
            // The three booleans are remembered without keys. Each is created once, keeps its
            // value across recompositions and is dropped only when this box leaves the
            // composition.
            var moreMenuRemembered: Any? = composer.rememberedValue()
            if (moreMenuRemembered === Composer.Empty) {
                moreMenuRemembered = mutableStateOf(false)
                composer.updateRememberedValue(moreMenuRemembered)
            }
            val moreMenuOpen = moreMenuRemembered as MutableState<Boolean>
            composer.endReplaceGroup()
            composer.startReplaceGroup(-845452924)
            var encryptConfirmRemembered: Any? = composer.rememberedValue()
            if (encryptConfirmRemembered === Composer.Empty) {
                encryptConfirmRemembered = mutableStateOf(false)
                composer.updateRememberedValue(encryptConfirmRemembered)
            }
            val encryptConfirmOpen = encryptConfirmRemembered as MutableState<Boolean>
            composer.endReplaceGroup()
            composer.startReplaceGroup(-845450204)
            var keyDialogRemembered: Any? = composer.rememberedValue()
            if (keyDialogRemembered === Composer.Empty) {
                keyDialogRemembered = mutableStateOf(false)
                composer.updateRememberedValue(keyDialogRemembered)
            }
            val keyDialogShown = keyDialogRemembered as MutableState<Boolean>
            composer.endReplaceGroup()
            composer.startReplaceGroup(-845439651)
            // The open and dismiss lambdas capture only moreMenuOpen, which lives as long as this
            // group, so they are built once and need no keys.
            var openMenu: Any? = composer.rememberedValue()
            if (openMenu === Composer.Empty) {
                openMenu = { moreMenuOpen.value = true }
                composer.updateRememberedValue(openMenu)
            }
            composer.endReplaceGroup()
            composer.emit { NeonIconButton(Icons.Default.MoreVert, "Ещё", colors, openMenu as () -> Unit, tint = Color(colors.textSec.toULong())) }
            // Reading the value here ties this block to the menu state, so setting it from the
            // overflow button or the dismiss lambda changes what DropdownMenu receives.
            val notifEnabled = moreMenuOpen.value
            composer.startReplaceGroup(-845433346)
            var dismissMenu: Any? = composer.rememberedValue()
            if (dismissMenu === Composer.Empty) {
                dismissMenu = { moreMenuOpen.value = false }
                composer.updateRememberedValue(dismissMenu)
            }
            composer.endReplaceGroup()
            val menuItemBackground: Modifier = Modifier.background(AppColors.ThemeAccents.accentIndigo)
            composer.emit {
            // The menu content gets a flag that is true only on narrow layouts in non-AI chats,
            // plus both local booleans. Within this file nothing else sets encryptConfirmOpen to
            // true, since the dialog pieces exist only once it already is.
            DropdownMenu(notifEnabled, dismissMenu as () -> Unit, menuItemBackground, content = ui.chat.composableCast(rememberComposableLambda(1692232637, true, MessageMenuContent(isNarrow && !aiChat, context, callController, viewModel, keyDialogState, chatTitle, attachmentState, moreMenuOpen, callInProgress, pendingCallState, callTypeIndex, menuVisibleState, searchFocusState, menuSelectedIndex, searchActiveState, notificationState, moreMenuState, dialogController, secretKeyState, encryptConfirmOpen))))
            }
            composer.startReplaceGroup(-845232071)
            // While encryptConfirmOpen is true the dialog is composed. When it turns false the
            // whole group, including revealNow, leaves the composition.
            if (encryptConfirmOpen.value) {
                val app = context.applicationContext as GarrotecApplication
                composer.startReplaceGroup(-845237084)
                // revealNow is remembered inside the conditional group, so each time the dialog
                // reopens it starts again at false.
                var revealRemembered: Any? = composer.rememberedValue()
                if (revealRemembered === Composer.Empty) {
                    revealRemembered = mutableStateOf(false)
                    composer.updateRememberedValue(revealRemembered)
                }
                val revealNow = revealRemembered as MutableState<Boolean>
                composer.endReplaceGroup()
                val dialogShape = RoundedCornerShape(20.dp)
                composer.startReplaceGroup(-845232936)
                var dismissDialog: Any? = composer.rememberedValue()
                if (dismissDialog === Composer.Empty) {
                    // keyDialogShown is remembered outside this conditional group and would
                    // otherwise keep its value between openings, so dismissal clears it along with
                    // encryptConfirmOpen.
                    dismissDialog = { keyDialogShown.value = false; encryptConfirmOpen.value = false }
                    composer.updateRememberedValue(dismissDialog)
                }
                composer.endReplaceGroup()
                val copyPick = dialogShape
                // The dialog reads the application context as GarrotecApplication, which assumes the
                // app class is always that type; otherwise the cast throws.
                composer.emit {
                // Arguments fill the Material 3 AlertDialog slots by position: dismiss request,
                // confirm button, modifier, dismiss button, no icon, title, text, shape and
                // container color. The confirm slot therefore gets the content holding the scope,
                // application and onDismiss, and the text slot gets the content given revealNow.
                AlertDialog(dismissDialog as () -> Unit, rememberComposableLambda(1777052203, true, ComposeContentLambda(context, keyDialogShown, encryptConfirmOpen, revealNow, onDismiss, scopeHolder, app, viewModel)) as @androidx.compose.runtime.Composable () -> Unit, Modifier, rememberComposableLambda(1762291561, true, DialogButtonContent(2, keyDialogShown, encryptConfirmOpen)) as @androidx.compose.runtime.Composable () -> Unit, null, ChatLambdas.dialogTitle as @androidx.compose.runtime.Composable () -> Unit, rememberComposableLambda(1740150598, true, ChatHeaderContent(viewModel, revealNow, keyDialogShown)) as @androidx.compose.runtime.Composable () -> Unit, copyPick, AppColors.ThemeAccents.accentIndigo)
                }
            }
            // These ends must match the starts above in reverse order: first the dialog group,
            // then the box node.
            composer.endReplaceGroup()
            composer.endNode()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
