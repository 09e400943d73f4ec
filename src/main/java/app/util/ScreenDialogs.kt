/*
 * Composable dialogs for adding a friend and for showing a key, a top bar, and the handler that
 * submits the add-friend input. addFriendDialog remembers six states (input text, two busy flags,
 * a result pair, an error message and a flag for a second dialog), a composition coroutine scope
 * and the application object, and passes them to the main dialog body and, while the flag is set,
 * to a second dialog. submitFriendInvite reads and writes those same states: it either redeems an
 * invite link in a coroutine or asks the view model to add a friend directly. Each composable
 * follows the same pattern: change flags, an optional skip, then a restart lambda.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.util

import app.ui.compose.RoundedCornerShape_0680j_4
import app.ui.compose.AlertDialog_Oix01E0
import app.ui.compose.Surface_T9BRK9s
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.CompositionScopedCoroutineScopeCanceller
import androidx.compose.runtime.createCompositionCoroutineScope
import androidx.compose.runtime.MutableState
import app.ui.compose.rememberComposableLambda
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import app.ui.compose.Dialog
import androidx.compose.ui.window.DialogProperties
import app.chat.ui.ButtonContentLambda
import app.chess.ui.ViewModelCallbackLambda
import app.invite.InviteLinks
import app.theme.AppColors
import app.ui.compose.AddFriendDialogBody as AddFriendDialogContent
import app.ui.compose.AddFriendDialogContent as AddFriendExtraDialogContent
import app.ui.compose.DocumentScreenLambdas
import app.ui.compose.KeysDialogContent
import app.ui.compose.emit
import app.ui.compose.RedeemInviteAction
import app.ui.compose.StateSetterAction
import app.ui.compose.TopBarContent
import app.vector.PathShapes
import kotlinx.coroutines.CoroutineScope
import su.garrotec.GarrotecApplication
import su.garrotec.viewmodel.GarrotecViewModel
import ui.chat.CallbackRunner
import ui.chat.TextActionLambda
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.launch
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

fun addFriendDialog(vm: GarrotecViewModel, onDismiss: () -> Unit, composer: Composer, significantFingerprint: Int) {
    val composerValue = composer.startRestartGroup(-2123522518)
    var changedInstances = significantFingerprint
    // vm is compared by instance, not by equals: 4 marks a different object, 2 the same one.
    if ((significantFingerprint and 6) == 0) {
        changedInstances = changedInstances or if (composerValue.changedInstance(vm)) 4 else 2
    }
    if ((significantFingerprint and 0x30) == 0) {
        changedInstances = changedInstances or if (composerValue.changedInstance(onDismiss)) 0x20 else 0x10
    }
    // The body is skipped only when both vm and onDismiss are marked unchanged and the composer
    // allows skipping.
    if ((changedInstances and 0x13) == 0x12 && composerValue.skipping) {
        composerValue.skipToGroupEnd()
    } else {
        if (isTraceInProgress()) {
            traceEventStart(-2123522518, changedInstances, -1, "su.garrotec.ui.screens.AddFriendDialog (GarrotecScreenDialogs.kt:247)")
        }
        composerValue.startReplaceGroup(238603428)
        // Each state is created only when its slot is Empty, so input, flags and result survive
        // recomposition and start fresh only when the dialog enters the composition again.
        var remembered = composerValue.rememberedValue()
        if (remembered == Composer.Companion.Empty) {
            remembered = mutableStateOf("")
            composerValue.updateRememberedValue(remembered)
        }
        val inputState = remembered as MutableState<String>
        // Each later state is read through PathShapes.nextGroupRememberedValue under its own group
        // key and filled the same way when its slot is Empty.
        remembered = PathShapes.nextGroupRememberedValue(composerValue, 238605191)
        if (remembered == Composer.Companion.Empty) {
            remembered = mutableStateOf(false)
            composerValue.updateRememberedValue(remembered)
        }
        val busyState = remembered as MutableState<Boolean>
        remembered = PathShapes.nextGroupRememberedValue(composerValue, 238607047)
        if (remembered == Composer.Companion.Empty) {
            remembered = mutableStateOf(false)
            composerValue.updateRememberedValue(remembered)
        }
        val pendingState = remembered as MutableState<Boolean>
        remembered = PathShapes.nextGroupRememberedValue(composerValue, 238611645)
        if (remembered == Composer.Companion.Empty) {
            // resultState starts as null; a non-null pair stands for a finished add or redeem that
            // the dialog bodies can show.
            remembered = mutableStateOf<Pair<String, String>?>(null)
            composerValue.updateRememberedValue(remembered)
        }
        val resultState = remembered as MutableState<Pair<String, String>?>
        remembered = PathShapes.nextGroupRememberedValue(composerValue, 238614191)
        if (remembered == Composer.Companion.Empty) {
            remembered = mutableStateOf<String?>(null)
            composerValue.updateRememberedValue(remembered)
        }
        val messageState = remembered as MutableState<String?>
        remembered = PathShapes.nextGroupRememberedValue(composerValue, 238616295)
        if (remembered == Composer.Companion.Empty) {
            remembered = mutableStateOf(false)
            composerValue.updateRememberedValue(remembered)
        }
        // extraDialogState decides whether the second dialog is composed; StateSetterAction and
        // the dialog bodies share this same state object.
        val extraDialogState = remembered as MutableState<Boolean>
        composerValue.endReplaceGroup()
        val context = composerValue.consume(LocalContext)
        val clipboard = composerValue.consume(LocalClipboardManager)
        val rememberedScope = composerValue.rememberedValue()
        // The coroutine scope is remembered once inside a
        // CompositionScopedCoroutineScopeCanceller, so coroutines launched from the dialogs belong
        // to this composition and do not start again on each recomposition.
        val coroutineScope = ((if (rememberedScope == Composer.Companion.Empty) CompositionScopedCoroutineScopeCanceller(createCompositionCoroutineScope(EmptyCoroutineContext, composerValue)).also { composerValue.updateRememberedValue(it) } else rememberedScope) as CompositionScopedCoroutineScopeCanceller).coroutineScope
        composerValue.startReplaceGroup(238621964)
        val contextChanged = composerValue.changed(context)
        var rememberedApp = composerValue.rememberedValue()
        // The application is taken from the context again only when the context changes. The cast
        // throws ClassCastException if applicationContext is not a GarrotecApplication.
        if (contextChanged || rememberedApp == Composer.Companion.Empty) {
            rememberedApp = context.applicationContext as GarrotecApplication
            composerValue.updateRememberedValue(rememberedApp)
        }
        val application = rememberedApp as GarrotecApplication
        // The second dialog is composed only while extraDialogState is true. It receives all the
        // same states as the main dialog, so changes made in either dialog are seen by both.
        if (PathShapes.nextGroupStateValue(composerValue, 238687820, extraDialogState) as Boolean) {
            composerValue.startReplaceGroup(238689372)
            var rememberedClose = composerValue.rememberedValue()
            // The close action refers only to the stable extraDialogState, so it is built once and
            // never replaced.
            if (rememberedClose == Composer.Companion.Empty) {
                rememberedClose = StateSetterAction(25, extraDialogState)
                composerValue.updateRememberedValue(rememberedClose)
            }
            val closeExtraDialog = rememberedClose as () -> Unit
            composerValue.endReplaceGroup()
            // Back press dismisses this second dialog, but a click outside it does not, unlike the
            // main dialog below.
            val properties = DialogProperties(true, false, false)
            val extraContent = AddFriendExtraDialogContent(extraDialogState, inputState, messageState, busyState, resultState, pendingState, onDismiss, coroutineScope, application, vm)
            Dialog(closeExtraDialog, properties, rememberComposableLambda(-1589138724, true, extraContent, composerValue, 54), composerValue, 438, 0)
        }
        composerValue.endReplaceGroup()
        composerValue.startReplaceGroup(238707220)
        // This holds only when onDismiss's bits read 0x20, a new callback instance, so the
        // remembered dismiss wrapper is rebuilt only then.
        val dismissChanged = (changedInstances and 0x70) == 32
        var rememberedDismiss = composerValue.rememberedValue()
        if (dismissChanged || rememberedDismiss == Composer.Companion.Empty) {
            rememberedDismiss = CallbackRunner(27, onDismiss)
            composerValue.updateRememberedValue(rememberedDismiss)
        }
        val dismiss = rememberedDismiss as () -> Unit
        composerValue.endReplaceGroup()
        // The main dialog is always composed, after the optional second one. The first two
        // DialogProperties flags let both back press and an outside click dismiss it through the
        // wrapped onDismiss.
        Dialog(dismiss, DialogProperties(true, true, false), rememberComposableLambda(1029193729, true, AddFriendDialogContent(vm, onDismiss, resultState, pendingState, inputState, busyState, messageState, clipboard, extraDialogState, coroutineScope, application), composerValue, 54), composerValue, 432, 0)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
    val restartScope = composerValue.endRestartGroup()
    if (restartScope != null) {
        // On restart the same vm, onDismiss and the original flags are passed back in, so the
        // function recomposes by itself.
        restartScope.updateScope(ViewModelCallbackLambda(vm, onDismiss, significantFingerprint, 11) as (Composer, Int) -> Unit)
    }
}

/**
 * Composable alert dialog that shows key details for pk, with a dismiss button and a 24 dp rounded
 * shape in the indigo accent.
 */
fun keysDialog(significantFingerprint: Int, composer: Composer, pk: String, onDismiss: () -> Unit) {
    val composerValue = composer.startRestartGroup(-975731417)
    var changedInstances = significantFingerprint
    // pk is compared with changed (by equality), unlike the vm instance check in addFriendDialog.
    if ((significantFingerprint and 6) == 0) {
        changedInstances = changedInstances or if (composerValue.changed(pk)) 4 else 2
    }
    if ((significantFingerprint and 0x30) == 0) {
        changedInstances = changedInstances or if (composerValue.changedInstance(onDismiss)) 0x20 else 0x10
    }
    if ((changedInstances and 0x13) == 0x12 && composerValue.skipping) {
        composerValue.skipToGroupEnd()
    } else {
        if (isTraceInProgress()) {
            traceEventStart(-975731417, changedInstances, -1, "su.garrotec.ui.screens.KeysDialog (GarrotecScreenDialogs.kt:204)")
        }
        // Clipboard and context are read from composition locals here and captured by the body
        // lambda, which hands them to KeysDialogContent.
        val clipboard = composerValue.consume(LocalClipboardManager)
        val context = composerValue.consume(LocalContext)
        val containerColor = AppColors.ThemeAccents.accentIndigo
        val shape = RoundedCornerShape_0680j_4(Dp(24f))
        // As in the message dialog, shifting right by 3 and masking with 14 carries onDismiss's
        // change bits into the dialog's first-parameter slot; the shape and container color are
        // passed in place of the defaults used there.
        AlertDialog_Oix01E0(onDismiss, rememberComposableLambda(-1391101473, true, ButtonContentLambda(20, onDismiss), composerValue, 54), null, null, null, DocumentScreenLambdas.rowContent, rememberComposableLambda(-2029047622, true, { c: Composer, _: Int -> c.emit { KeysDialogContent(clipboard, pk, context) } }, composerValue, 54), shape, containerColor, 0L, 0L, 0L, 0f, null, composerValue, changedInstances shr 3 and 14 or 0x61b0030, 0, 15900)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
    val restartScope = composerValue.endRestartGroup()
    if (restartScope != null) {
        restartScope.updateScope(TextActionLambda(pk, onDismiss, significantFingerprint, 9) as (Composer, Int) -> Unit)
    }
}

/**
 * Composable top bar drawn as a surface in the mint accent, with its title and back action handed
 * to TopBarContent.
 */
fun topBar(significantFingerprint: Int, composer: Composer, title: String, onBack: () -> Unit) {
    val composerValue = composer.startRestartGroup(-2064175419)
    var changedInstances = significantFingerprint
    if ((significantFingerprint and 6) == 0) {
        changedInstances = changedInstances or if (composerValue.changed(title)) 4 else 2
    }
    if ((significantFingerprint and 0x30) == 0) {
        changedInstances = changedInstances or if (composerValue.changedInstance(onBack)) 0x20 else 0x10
    }
    // Skips when both title and onBack are marked unchanged and the composer allows skipping.
    if ((changedInstances and 0x13) == 0x12 && composerValue.skipping) {
        composerValue.skipToGroupEnd()
    } else {
        if (isTraceInProgress()) {
            traceEventStart(-2064175419, changedInstances, -1, "su.garrotec.ui.screens.TopBar (GarrotecScreenDialogs.kt:194)")
        }
        Surface_T9BRK9s(null, null, AppColors.ThemeAccents.accentMint, 0L, Dp(4f), 0f, null, rememberComposableLambda(427670880, true, TopBarContent(title, onBack), composerValue, 54), composerValue, 12607872, 107)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
    val restartScope = composerValue.endRestartGroup()
    if (restartScope != null) {
        // The restart lambda passes back title, onBack and the original flags so the bar can
        // recompose by itself.
        restartScope.updateScope(TextActionLambda(title, onBack, significantFingerprint, 10) as (Composer, Int) -> Unit)
    }
}

/**
 * Handles submit from the add-friend dialog. Input that looks like an invite link is redeemed in a
 * coroutine on composeScope; any other input is sent to viewModel.addFriend. Each path sets its
 * own busy flag before starting, so the dialog can show progress.
 */
fun submitFriendInvite(viewModel: GarrotecViewModel, composeScope: CoroutineScope, state: MutableState<String>, errorState: MutableState<String?>, redeemingState: MutableState<Boolean>, app: GarrotecApplication, resultState: MutableState<Pair<String, String>?>, addingState: MutableState<Boolean>, scope: () -> Unit) {
    val str = state.value.trim()
    // Empty or whitespace-only input returns without changing any state, so an earlier error
    // message stays visible.
    if (str.isBlank()) {
        return
    }
    // Both the dialog's own error and the view model's error are cleared before a new attempt, so
    // only errors from this attempt are shown.
    errorState.value = null
    viewModel.setError(null)
    if (InviteLinks.isInviteLink(str)) {
        val link = PathShapes.removePrefix(str, "raw", str)
        // The invite token follows the link prefix and must be 16 to 128 characters long.
        val token = (if (link.startsWith("garrotec://invite/")) link.substring("garrotec://invite/".length) else if (link.startsWith(InviteLinks.PREFIX)) link.substring(InviteLinks.PREFIX.length) else null)?.takeIf { it.length in 16..128 }
        if (token == null) {
            errorState.value = "Некорректная ссылка-приглашение"
            return
        } else {
            // redeemingState is set before the coroutine is launched, so the busy flag is already
            // true on the next frame. The same state objects go to RedeemInviteAction together
            // with resultState and errorState.
            redeemingState.value = true
            composeScope.launch { RedeemInviteAction(app, token, redeemingState, resultState, errorState) }
            return
        }
    } else {
        // Any input that is not an invite link is passed to addFriend as it is, after trimming.
        // addingState marks the request as busy, and onDone runs the given scope callback through
        // CallbackRunner.
        addingState.value = true
        viewModel.addFriend(str, onDone = CallbackRunner(28, scope) as () -> Unit)
    }
}

/**
 * Reads the current value. Reading .value during composition makes the caller recompose when the
 * state changes.
 */
fun readFlagState(state: MutableState<Boolean>): Boolean {
    return state.value
}

fun readToggleState(state: MutableState<Boolean>): Boolean {
    return state.value
}
