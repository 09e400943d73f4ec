/*
 * Builds the app's root Compose tree from one view model. It shows a launch splash first, then a
 * login-check spinner, then the routed screens with dialogs, sheets and call screens drawn over
 * them. The view model's fields (calls, login, shares, mini-apps, toasts, errors) decide what is
 * drawn, and the callbacks handed to each dialog call back into the view model to change those
 * fields. A string route in remembered state picks the screen, and effects keyed on login and on
 * chat or story requests rewrite it. Lifecycle observers re-check notification and full-screen
 * access on resume and raise prompts, which wait while a call or the call setup sheet is showing.
 */
@file:JvmName("GarrotecAppRoot")

package app.ui.compose

import app.ui.ScreenRecomposer

import androidx.compose.runtime.Composer
import androidx.compose.runtime.NonRestartableComposable
import androidx.compose.runtime.currentComposer
import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.widget.Toast
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import calls.ActiveCallScreen
import calls.IncomingCallScreen
import components.LibyraBackdrop
import components.LibyraLogo
import kotlinx.coroutines.delay
import su.garrotec.notification.CallSetupSheet
import su.garrotec.viewmodel.GarrotecViewModel
import app.theme.ThemeAccents.accentIndigo as LibyraDialogSurface
import app.util.BotMiniAppDialog as BotMiniAppSheet
import widgets.ExportKeysDialog
import androidx.activity.compose.BackHandler as LibyraBackHandler

/**
 * Shared by the login spinner and the splash, so switching from the splash to the spinner keeps
 * the same backdrop colour.
 */
val GarrotecBackground = Color(0xFF070A1C)
private val GarrotecTextPrimary = Color(0xFFF8FAFC)
private val GarrotecBlue = Color(0xFF1565FF)
val GarrotecCyan = Color(0xFF00D4FF)
val GarrotecViolet = Color(0xFF8B5CFF)
val GarrotecPink = Color(0xFFFF4FD8)
/**
 * Cyan, then violet, then pink. The same order paints the brand wordmark's brush and the splash
 * progress fill.
 */
@JvmField val gradientColors = listOf(GarrotecCyan, GarrotecViolet, GarrotecPink)

/**
 * Draws in a fixed order of gates. If the splash is still up, nothing after it is composed. The
 * same holds for the login spinner. Only after both gates does it register effects and observers
 * and compose the screen host, then the overlays one after another.
 */
@Composable
fun GarrotecApp(vm: GarrotecViewModel) = currentComposer.restartable(-1907012543, ScreenRecomposer(vm, 0, 8) as (Composer, Int) -> Unit) {
                // Kept with rememberSaveable so the splash does not play again after a
                // configuration change once it has been dismissed.
                var showLaunchSplash by rememberSaveable { mutableStateOf(true) }
                val hasCall = vm.incomingCall != null || vm.activeCall != null
                // Clears the flag for good when a call shows up. Without this, the gate below
                // would bring the splash back once the call ended, because the flag would still be
                // true.
                LaunchedEffect(hasCall) {
                    if (hasCall) showLaunchSplash = false
                }
                // A ringing or running call skips the splash
                if (showLaunchSplash && !hasCall) {
                    // The splash clears the flag when it is done. The early return leaves the rest
                    // of this composition empty until that happens.
                    GarrotecLaunchSplash(onFinished = { showLaunchSplash = false })
                    return@restartable
                }

                // While the login check runs, only the brand mark and a spinner are shown. None of
                // the effects below are registered yet, so routing starts from the checked login
                // state.
                if (vm.isCheckingLogin) {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(GarrotecBackground),
                        contentAlignment = Alignment.Center,
                    ) {
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            GarrotecBrandMark()
                            Spacer(Modifier.height(32.dp))
                            CircularProgressIndicator(
                                modifier = Modifier.size(28.dp),
                                color = GarrotecViolet,
                                strokeWidth = 2.5.dp,
                                trackColor = GarrotecViolet.copy(alpha = 0.15f),
                            )
                        }
                    }
                    return@restartable
                }

                // Plain remember, so the first route comes from isLoggedIn when this point is
                // first composed. For example, a signed-in user starts on "chats". Later changes
                // come from the effects and the back handler below.
                val screenState = remember {
                    mutableStateOf(if (vm.isLoggedIn) "chats" else "auth")
                }
                var screen by screenState
                val context = LocalContext.current
                // The MutableState itself is handed to CallPermissionCheckLambda so that it can
                // open the sheet. showCallPermissions delegates to the same state.
                // rememberSaveable keeps an open sheet open across a configuration change.
                val callSetup = rememberSaveable { mutableStateOf(false) }
                var showCallPermissions by callSetup

                // Gives the view model an alarm callback bound to this context only while the UI
                // is composed. Clearing it on dispose means the view model keeps no reference to
                // the context after the UI leaves.
                DisposableEffect(vm) {
                    vm.clientAlarm = context::playFlyToTheSkyClientAlarm
                    onDispose {
                        vm.clientAlarm = null
                    }
                }
                // The link with a computer reaches the app through this view model while the UI is
                // up (ActionCallback2 kind 0); StaticFieldsDisposer lets go of it.
                DisposableEffect(vm, context) { ActionCallback2(0, vm, context).invoke(this) as androidx.compose.runtime.DisposableEffectResult }

                // On login the check (CallPermissionCheckLambda) offers the call setup once
                // per install while some call permission is missing.
                LaunchedEffect(vm.isLoggedIn) { CallPermissionCheckLambda(vm, context, callSetup) }
                // Plain remember, so a recreated UI starts with no prompt. The next ON_RESUME
                // raises the prompt again if notifications are still blocked.
                var showNotificationsPrompt by remember { mutableStateOf(false) }
                var notificationsBlocked by remember { mutableStateOf(false) }

                val lifecycleOwner = LocalLifecycleOwner.current
                // Keyed on isLoggedIn as well, so the observer is added again when login changes.
                // A lifecycle that is already resumed delivers ON_RESUME to a newly added
                // observer, so the check runs right after sign-in and not only on the next return
                // to the foreground.
                DisposableEffect(lifecycleOwner, vm.isLoggedIn) {
                    // Re-checks notification access every time the app comes back to the foreground
                    val observer = LifecycleEventObserver { _, event ->
                        if (event == Lifecycle.Event.ON_RESUME && vm.isLoggedIn) {
                            // Blocked state is stored on every resume, but the prompt is only
                            // raised, never closed, from here. If the user turns notifications on
                            // while the prompt is open, its text switches to the "on" message.
                            val blocked = !NotificationManagerCompat.from(context).areNotificationsEnabled()
                            notificationsBlocked = blocked
                            if (blocked) showNotificationsPrompt = true
                        }
                    }
                    lifecycleOwner.lifecycle.addObserver(observer)
                    onDispose {
                        lifecycleOwner.lifecycle.removeObserver(observer)
                    }
                }

                // Runs again on each login change and on each new nonce. The current route is read
                // when the effect starts and is not a key. Example: signed in, on "settings", no
                // nonce: nothing is called and the route stays as it is.
                LaunchedEffect(vm.isLoggedIn, vm.externalChatRequestNonce) {
                    // ChatNavigationSetter opens a requested chat (and consumes the request) or goes to chats.
                    if (!vm.isLoggedIn || screen == "auth" || vm.externalChatRequestNonce != null) ChatNavigationSetter(vm, screenState)
                }
                // A story that a chat asks for (a tap on a story reply's quote) opens on the stories screen.
                LaunchedEffect(vm.storyOpenRequest) { if (vm.storyOpenRequest != null) screen = "stories" }

                // Despite its name, this only turns the back handler on. On "auth" and "chats"
                // back is not caught here. On any other route, such as "stories", back returns to
                // "chats" when signed in and to "auth" when not.
                val showBottomBar = screen != "auth" && screen != "chats"
                LibyraBackHandler(showBottomBar) {
                    screen = if (vm.isLoggedIn) "chats" else "auth"
                }

                LibyraBackdrop(Modifier.fillMaxSize()) {
                    // The screen host (AppContentLambda kind 0): the login approvals while signed in, and the
                    // screen of the route, switched with its animation.
                    AppContentLambda(vm, screenState, 0)()
                }

                // What another app shares into this one (MainActivity's ACTION_SEND) waits in the
                // view model; signed in, the share sheet shows it over the screens.
                val share = vm.pendingShare
                // Needs both a pending share and a signed-in user. Signed out, the share stays
                // pending in the view model and the sheet appears after login.
                if (share != null && vm.isLoggedIn) ShareSheet(vm, share)

                if (vm.showKeysDialog) {
                    ExportKeysDialog(
                        privateKey = vm.exportPK,
                        onDismiss = { vm.hideKeysDialog() },
                    )
                }

                // The mini-app screen stays while openedMiniApp is non-null. Its back action calls
                // closeMiniApp, which is what removes it.
                vm.openedMiniApp?.let { miniApp ->
                    MiniAppScreen(
                        viewModel = vm,
                        miniApp = miniApp,
                        onBack = { vm.closeMiniApp() },
                    )
                }
                // Shown as long as the view model flag is set. Its back action calls
                // closeMiniAppInvoices.
                if (vm.showMiniAppInvoices) {
                    MiniAppInvoicesScreen(
                        viewModel = vm,
                        onBack = { vm.closeMiniAppInvoices() },
                    )
                }

                // The effect below starts again whenever the checkout URL changes, including a
                // change back to null. OpenUrlAction gets the value as it is.
                val checkoutContext = LocalContext.current
                val checkoutUrl = vm.miniAppCheckoutUrl
                LaunchedEffect(checkoutUrl) { OpenUrlAction(checkoutUrl, checkoutContext, vm).invoke(this) }

                // Every argument is read again on each recomposition. That includes the trusted
                // hosts set and the message filter, which scans the whole message list each time.
                vm.botMiniApp?.let { botMiniApp ->
                    BotMiniAppSheet(
                        botMiniApp,
                        vm.username,
                        vm.myProfile.displayName(vm.username),
                        vm.trustedServerHosts().toSet(),
                        { payload -> vm.sendBotAppMessage(botMiniApp, payload) },
                        { method, params -> vm.callBotAppMethod(method, params) },
                        { tool, args, reply -> vm.askBotTool(tool, args, reply) },
                        // Mini-app payloads received from other participants
                        vm.messages
                            .filter { it.text.startsWith("GARROTEC_APP_V1\n") && it.sender != vm.publicKey }
                            .map { it.text },
                        { vm.closeBotMiniApp() },
                    )
                }

                // The dialog gets the passport's fields as shown values and three actions: open
                // the app, show its permissions, or dismiss the dialog.
                vm.botAppPassport?.let { passport ->
                    BotAppPassportDialog(
                        passport.title,
                        passport.subtitle,
                        passport.fingerprint,
                        passport.size,
                        passport.updated,
                        { vm.openBotAppFromPassport() },
                        { vm.showBotAppPermissions() },
                        { vm.dismissBotAppPassport() },
                    )
                }

                // The grants list is fetched from the view model on each recomposition. A revoke
                // passes only the grant's media to revokeBotApp.
                if (vm.botAppPermissionsOpen) {
                    BotAppPermissionsDialog(
                        vm.botAppGrants(),
                        { grant -> vm.revokeBotApp(grant.media) },
                        { vm.closeBotAppPermissions() },
                    )
                }

                // Dismissing the dialog by tapping outside it calls the same denyBotTool as the
                // Deny button, so the pending ask is always answered one way or the other.
                vm.botToolAsk?.let { ask ->
                    AlertDialog(
                        onDismissRequest = { vm.denyBotTool() },
                        confirmButton = {
                            TextButton(onClick = { vm.allowBotTool() }) { Text("Allow") }
                        },
                        dismissButton = {
                            TextButton(onClick = { vm.denyBotTool() }) { Text("Deny") }
                        },
                        title = { Text(ask.title) },
                        text = { BotToolAskContent(ask) },
                    )
                }

                AppOverlays(vm)

                // Accepting a call passes the composition's context to acceptCall. Declining needs
                // none.
                vm.incomingCall?.let { call ->
                    IncomingCallScreen(
                        call.callerName,
                        call.callId,
                        call.isVideo,
                        { vm.acceptCall(context) },
                        { vm.declineCall() },
                    )
                }
                // The active call screen stays up while activeCall is non-null. Its only action is
                // endCall.
                vm.activeCall?.let { call ->
                    ActiveCallScreen(
                        call.peerName,
                        call.peerPk,
                        call.isVideo,
                        call.isOutgoing,
                        { vm.endCall() },
                    )
                }

                // The sheet closes itself by clearing the shared flag, which the rememberSaveable
                // state also records.
                if (showCallPermissions) {
                    CallSetupSheet { showCallPermissions = false }
                }

                // The prompt only waits here; its flag stays set. Example: a resume with
                // notifications blocked during an incoming call raises the flag, and the dialog
                // appears once incomingCall and activeCall are both null and the setup sheet is
                // closed.
                if (showNotificationsPrompt && !showCallPermissions && vm.incomingCall == null && vm.activeCall == null) {
                    // The settings intent names this package, so the system opens this app's own
                    // notification page. The prompt flag is cleared before launching it.
                    AlertDialog(
                        onDismissRequest = { showNotificationsPrompt = false },
                        confirmButton = {
                            TextButton(onClick = {
                                showNotificationsPrompt = false
                                context.startActivity(
                                    Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                                        .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                                )
                            }) { Text("Open settings") }
                        },
                        dismissButton = {
                            TextButton(onClick = { showNotificationsPrompt = false }) { Text("Later") }
                        },
                        icon = { Icon(Icons.Filled.Notifications, contentDescription = null) },
                        title = { Text("Notifications") },
                        text = {
                            Text(
                                if (notificationsBlocked) {
                                    "Notifications are turned off. Turn them on to get messages and calls."
                                } else {
                                    "Notifications are on."
                                },
                            )
                        },
                        containerColor = LibyraDialogSurface,
                    )
                }

                // The full-screen notifications warning (GarrotecAppRoot.kt:459-478): FullScreenIntentObserver raises
                // it on resume while Android denies full-screen intents; its text and «later» button are
                // app.ui.ComposeLambda kinds 7 and 6. The settings button (ScreenLambda kind 2, line 472)
                // is written out here.
                val fsiReminderShown = remember { mutableStateOf(false) }
                // Starts as false. It is handed to the observer and to the dialog text lambda as
                // shared state.
                val fsiMissedCall = remember { mutableStateOf<Any?>(false) }
                // Held as Any?, so the gate below compares it with true rather than testing it as
                // a Boolean.
                val fsiPrompt = remember { mutableStateOf<Any?>(false) }
                // Keyed on owner and view model. Like the notifications observer, it gets
                // ON_RESUME at once if the lifecycle is already resumed. The value DisposeAction
                // returns, built from the same owner and observer, is this effect's dispose
                // result.
                DisposableEffect(lifecycleOwner, vm) {
                    @Suppress("UNCHECKED_CAST")
                    val observer = FullScreenIntentObserver(vm, context, fsiReminderShown, fsiMissedCall as androidx.compose.runtime.MutableState<Boolean>, fsiPrompt as androidx.compose.runtime.MutableState<Boolean>)
                    lifecycleOwner.lifecycle.addObserver(observer)
                    app.cat.DisposeAction(5, lifecycleOwner, observer)
                }
                // Uses the same gate as the notifications prompt: the dialog waits while a call is
                // ringing or running or the call setup sheet is open.
                if (fsiPrompt.value == true && !showCallPermissions && vm.incomingCall == null && vm.activeCall == null) {
                    AlertDialog(
                        onDismissRequest = { fsiPrompt.value = false },
                        confirmButton = {
                            TextButton(onClick = {
                                fsiPrompt.value = false
                                su.garrotec.notification.CallPermissionsHelper.openFullScreenIntentSettings(context)
                            }) { Text("Открыть настройки") }
                        },
                        dismissButton = androidx.compose.runtime.internal.rememberComposableLambda(-1428115138, true, app.ui.ComposeLambda(6, fsiPrompt)) as @Composable () -> Unit,
                        text = androidx.compose.runtime.internal.rememberComposableLambda(-721080613, true, app.ui.ComposeLambda(7, fsiMissedCall)) as @Composable () -> Unit,
                        containerColor = LibyraDialogSurface,
                    )
                }

                // Keyed on the text. Because clearToast sets it back to null, this block leaves
                // the composition. So the same text posted again later starts a new effect and
                // shows a second toast.
                vm.toast?.let { toast ->
                    val toastContext = LocalContext.current
                    LaunchedEffect(toast) {
                        Toast.makeText(toastContext, toast, Toast.LENGTH_SHORT).show()
                        vm.clearToast()
                    }
                }
                // Each distinct error starts ErrorToast once with the current context. The same
                // error value staying set does not start it again.
                vm.error?.let { error ->
                    val errorContext = LocalContext.current
                    LaunchedEffect(error) { ErrorToast(error, errorContext, vm) }
                }
}

/**
 * Stacks the logo, a 22 dp gap and the gradient wordmark in a column. The modifier applies to the
 * whole column, but alpha only fades the wordmark text, not the logo. The login spinner uses the
 * defaults, and the splash passes its own modifier and alpha.
 */
@Composable
@NonRestartableComposable
@JvmName("GarrotecBrandMark")
fun GarrotecBrandMark(
                modifier: Modifier = Modifier,
                logoSize: Dp = 120.dp,
                alpha: Float = 1f,
) = currentComposer.restartable(-1523367062, ModifiedSpacingInvoker(modifier, logoSize.value, alpha, 0, 0) as (Composer, Int) -> Unit) {
                Column(
                    modifier = modifier,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    LibyraLogo(logoSize)
                    Spacer(Modifier.height(22.dp))
                    Text(
                        text = "Garrotec",
                        modifier = Modifier.alpha(alpha),
                        style = androidx.compose.ui.text.TextStyle(
                            brush = androidx.compose.ui.graphics.Brush.linearGradient(gradientColors),
                            fontSize = 40.sp,
                            fontWeight = FontWeight.Black,
                            letterSpacing = 1.sp,
                        ),
                    )
                }
}

/**
 * One Animatable moving from 0 to 1 over 4.8 s drives every part of the splash through
 * normalizeProgress windows. After that, or after a tap, the whole splash fades over 260 ms and
 * then calls onFinished.
 */
@Composable
fun GarrotecLaunchSplash(onFinished: () -> Unit) {
                // Keeps the latest onFinished, so the delayed callback still calls the current
                // lambda even if the parent passes a new one while the splash runs.
                val currentOnFinished = rememberUpdatedState(onFinished)
                val progress = remember { Animatable(0f) }
                // Set once the splash is to go (a tap or the end of its run).
                val finishing = remember { mutableStateOf(false) }
                // Fades the whole splash from 1 to 0 once finishing turns true, whether a tap or
                // the end of the run set it.
                val alpha by animateFloatAsState(
                    targetValue = if (!finishing.value) 1f else 0f,
                    animationSpec = tween(durationMillis = 260),
                    label = "garrotec_splash_alpha",
                )

                // Keyed on Unit, so it runs once per entry into the composition. Waiting one frame
                // starts the 4.8 s run when the splash is first drawn, not before.
                LaunchedEffect(Unit) {
                    withFrameNanos { }
                    progress.animateTo(
                        1f,
                        tween(durationMillis = 4_800, easing = FastOutSlowInEasing),
                    )
                    // A tap may already have set this. Setting it again changes nothing.
                    finishing.value = true
                }

                // Waits the same 260 ms as the alpha tween (DelayedCallbackEffect), so the fade-out
                // finishes before the splash is removed; a tap and the end of the animation both
                // lead there only once, because finishing only goes from false to true.
                DelayedCallbackEffect(finishing, currentOnFinished)

                val fillEasing = FastOutSlowInEasing
                // pointerInput is keyed on Unit, so the tap detector is not restarted when the
                // splash recomposes.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(GarrotecBackground)
                        .alpha(alpha)
                        .pointerInput(Unit) {
                            // Tapping skips the rest of the splash
                            detectTapGestures { finishing.value = true }
                        },
                    contentAlignment = Alignment.Center,
                ) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        // The reveal covers progress 0.05 to 0.50. Example: progress 0.275 maps to
                        // (0.275 − 0.05) / 0.45 = 0.5 before easing. From 0.50 on it stays at 1.
                        val markReveal = fillEasing.transform(normalizeProgress(progress, start = 0.05f, end = 0.50f))
                        GarrotecBrandMark(
                            modifier = Modifier
                                .drawBehind {
                                    // Read in the draw scope. The glow eases in over 0.05 to 0.60,
                                    // up to 35% violet alpha, in a circle 0.75 of the mark's
                                    // larger side.
                                    val glow = fillEasing.transform(normalizeProgress(progress, start = 0.05f, end = 0.60f))
                                    drawCircle(
                                        brush = Brush.radialGradient(
                                            colors = listOf(GarrotecViolet.copy(alpha = 0.35f * glow), Color.Transparent),
                                            center = center,
                                            radius = size.maxDimension * 0.75f,
                                        ),
                                        radius = size.maxDimension * 0.75f,
                                    )
                                }
                                .graphicsLayer {
                                    // The mark grows from 85% to full size as markReveal goes from
                                    // 0 to 1.
                                    scaleX = 0.85f + 0.15f * markReveal
                                    scaleY = 0.85f + 0.15f * markReveal
                                },
                            alpha = fillEasing.transform(normalizeProgress(progress, start = 0.30f, end = 0.70f)),
                        )
                        Spacer(Modifier.height(40.dp))
                        // The 150 by 4 dp track fades in over progress 0.25 to 0.40, while its
                        // fill starts growing at 0.25.
                        Box(
                            modifier = Modifier
                                .width(150.dp)
                                .height(4.dp)
                                .clip(RoundedCornerShape(2.dp))
                                .background(Color.White.copy(alpha = 0.08f))
                                .alpha(normalizeProgress(progress, start = 0.25f, end = 0.40f)),
                        ) {
                            // The fill width follows progress from 0.25 to 1. Example: at progress
                            // 0.5 the raw fraction is 0.25 / 0.75 ≈ 0.33 before easing, and it
                            // reaches full width only when the run ends.
                            Box(
                                modifier = Modifier
                                    .fillMaxHeight()
                                    .fillMaxWidth(fraction = fillEasing.transform(normalizeProgress(progress, start = 0.25f, end = 1f)))
                                    .background(
                                        brush = Brush.horizontalGradient(gradientColors),
                                    ),
                            )
                        }
                    }
                }
}

// Maps the animation progress inside [start, end] onto 0..1, clamped
fun normalizeProgress(progress: Animatable<Float, AnimationVector1D>, start: Float, end: Float): Float =
                ((progress.value - start) / (end - start)).coerceIn(0f, 1f)
