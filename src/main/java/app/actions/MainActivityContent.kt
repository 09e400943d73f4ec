/*
 * Builds the main activity's Compose UI inside the app theme and wires the shared view model into
 * the activity. Keyed effects restart push-service sync and startup work when login state or
 * system-UI readiness changes, and a disposable effect re-arms screen-capture watching when
 * secure-screen state or the open chat changes. The view model's message callbacks are set on each
 * recomposition. Once system UI is ready and the app is locked, the lock screen takes the app's
 * place. Before that, a disclosure dialog explaining call permissions is drawn over the app if a
 * call is pending.
 */
package app.actions

import android.app.KeyguardManager
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.lifecycle.viewmodel.compose.viewModel
import app.ui.compose.GarrotecApp
import security.AppLockScreen
import app.permission.ui.PermissionItem
import app.theme.ThemeColorSchemes
import app.util.PermissionDisclosureDialog
import su.garrotec.MainActivity
import su.garrotec.viewmodel.GarrotecViewModel

    @Composable
    internal fun MainActivityContent(activity: MainActivity) {
        ThemeColorSchemes.applyTheme {
            val model =
                viewModel<GarrotecViewModel>()
            // Reassigned on every recomposition, so the activity always holds the model instance
            // scoped to this composition.
            activity.viewModel = model
            val coroutineScope = rememberCoroutineScope()
            val pushServiceSync =
                remember(activity, model) {
                    PushServiceSync(activity, model)
                }
            // Restarts when login state flips; the previous run is cancelled before the new one
            // starts.
            LaunchedEffect(model.isLoggedIn, block = { pushServiceSync(this) })
            val activityStartup =
                remember(activity, model) {
                    ActivityStartup(activity, model)
                }
            // Keyed on both login state and system-UI readiness, so startup work reruns when
            // either changes, for example once when UI becomes ready.
            LaunchedEffect(model.isLoggedIn, activity.getSystemUiReady(), block = { activityStartup(this) })
            val chatEventHandler =
                remember(coroutineScope, activity) {
                    ChatEventHandler(
                        coroutineScope,
                        activity,
                    )
                }
            // Set on every recomposition rather than once, so the model always points at the
            // handler remembered for the current scope and activity.
            model.onNewMessage = chatEventHandler
            val chatNotifier =
                remember(activity) {
                    ChatNotifier(activity)
                }
            model.onBubbleMessage = chatNotifier
            val systemUi =
                remember(activity) {
                    ActivityAction(
                        activity,
                        0,
                    )
                }
            // SideEffect runs after every successful composition, so the system UI action is
            // reapplied each time this content recomposes.
            SideEffect(systemUi)
            // Remembered so the effect lambda keeps the same identity unless the model or activity
            // changes.
            val pelviVelInvokeAdapter: DisposableEffectScope.() -> DisposableEffectResult =
                remember(model, activity) {
                    { activity.watchScreenCapture(model); onDispose { activity.release() } }
                }
            // Whenever the secure-screen flag or current chat changes, onDispose calls release
            // before watchScreenCapture runs again with the new state.
            DisposableEffect(
                model.combinedSecureScreen,
                model.currentChatId,
                effect =
                    pelviVelInvokeAdapter as
                        (
                            DisposableEffectScope.() -> DisposableEffectResult
                        ),
            )
            // The lock screen replaces the whole app UI, and only once system UI is ready; until
            // then GarrotecApp is shown.
            if (activity.getSystemUiReady() && activity.isAppLocked()) {
                val systemService =
                    activity.getSystemService(
                        "keyguard",
                    ) as KeyguardManager
                // True when the device has a secure lock set up; the lock screen receives it
                // together with the unlock and settings actions.
                val deviceSecure = systemService.isDeviceSecure
                val lockText =
                    activity.lockScreenText.value
                        as String
                // Both actions are remembered against the activity so the lambdas handed to
                // AppLockScreen stay stable across recompositions.
                val viewModelActionReference =
                    remember(activity) {
                        { activity.beginAppUnlock() }
                    }
                val viewModelActionReference2 =
                    remember(activity) {
                        { activity.startActivity(android.content.Intent(android.provider.Settings.ACTION_SECURITY_SETTINGS)) }
                    }
                AppLockScreen(
                    deviceSecure,
                    lockText,
                    { viewModelActionReference() },
                    { viewModelActionReference2() },
                )
            } else {
                GarrotecApp(
                    model,
                )
            }
            // Explains the call permissions before the system prompt is shown.
            if (!activity.getSystemUiReady()) {
                val pendingCall =
                    activity.pendingCallModel.value
                        as GarrotecViewModel?
                if (pendingCall != null) {
                    val onConfirm: () -> Unit =
                        remember(activity) {
                            // The call-permission lambdas of MainActivity are ActivityAction2's.
                            { ActivityAction2(activity, 1).invoke() }
                        }
                    val onDecline: () -> Unit =
                        remember(activity) {
                            // The call-permission lambdas of MainActivity are ActivityAction2's.
                            { ActivityAction2(activity, 2).invoke() }
                        }
                    // The title and item list follow isVideoCall: a voice call lists only the
                    // microphone, while a video call lists microphone and camera.
                    PermissionDisclosureDialog(
                        title =
                            if (activity.isVideoCall()) {
                                "Камера и микрофон для видеозвонка"
                            } else {
                                "Микрофон для звонка"
                            },
                        description = "Garrotec запросит доступ только для текущего звонка. Системное окно Android появится после вашего подтверждения.",
                        items =
                            buildList {
                                add(
                                    PermissionItem(
                                        "Микрофон",
                                        "Передаёт ваш голос собеседнику во время звонка.",
                                    ),
                                )
                                if (activity.isVideoCall()) {
                                    add(
                                        PermissionItem(
                                            "Камера",
                                            "Показывает видео собеседнику только во время видеозвонка.",
                                        ),
                                    )
                                }
                            },
                        confirmLabel =
                            "Продолжить",
                        onConfirm = onConfirm,
                        onDismiss = onDecline,
                    )
                }
            }
        }
    }
