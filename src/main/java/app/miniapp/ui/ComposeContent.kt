/*
 * Draws one of several small Compose UI pieces, chosen by an integer kind: text buttons, a peer
 * status line, an apps screen and a refund surface. The four fields are untyped slots whose
 * meaning depends on the kind, and each branch of invoke casts them to what it needs. The
 * secondary constructors fix the kind and place their arguments into the slots, so a branch only
 * works when it is built with matching types. Click handlers are built once inside remember and
 * reused across recompositions until their keys change.
 */
package app.miniapp.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.unit.dp
import app.ui.compose.BotsScreenLambdas
import app.ui.compose.ComposableLambdas
import app.ui.compose.ComposableSingletons

/** Composable content shared by several screens; [kind] selects which one is drawn. */
internal class ComposeContent(
    val kind: Int,
    val model: Any?,
    val state: Any?,
    val secondary: Any?,
    val extra: Any?,
) : @Composable () -> Unit {
    /**
     * Fixes kind 3. The folder goes in model, the callback in secondary and the function in extra,
     * matching the casts in branch 3.
     */
    constructor(state: androidx.compose.runtime.MutableState<*>, model: app.chat.ChatFolder, secondary: kotlin.jvm.functions.Function1<*, *>, extra: kotlin.jvm.functions.Function0<kotlin.Unit>) : this(3, model, state, secondary, extra)

    /**
     * Fixes kind 2. The link text goes in state, and the two Boolean states go in extra and model.
     */
    constructor(state: androidx.compose.runtime.MutableState<String>, secondary: androidx.compose.runtime.MutableState<*>, extra: androidx.compose.runtime.MutableState<Boolean>, model: androidx.compose.runtime.MutableState<Boolean>) : this(2, model, state, secondary, extra)

    /**
     * The only secondary constructor that takes kind from the caller. It can build any branch
     * whose slots hold a view model plus states.
     */
    constructor(model: su.garrotec.viewmodel.GarrotecViewModel, extra: Any?, state: androidx.compose.runtime.MutableState<*>, secondary: androidx.compose.runtime.MutableState<*>, kind: Int) : this(kind, model, state, secondary, extra)

    /**
     * Fixes kind 5. The string goes in secondary and the Context goes in extra, as branch 5 casts
     * them.
     */
    constructor(model: su.garrotec.viewmodel.GarrotecViewModel, secondary: String, extra: android.content.Context, state: androidx.compose.runtime.MutableState<Boolean>) : this(5, model, state, secondary, extra)

    @Composable
    override fun invoke() {
        // Any kind outside 0 to 6, including negative values, reaches the refund branch at the
        // end.
        when (kind) {
            0 -> {
                // If a slot holds the wrong type for the kind, the cast fails with
                // ClassCastException during composition.
                val launcher = model as androidx.activity.result.ActivityResultLauncher<*>
                androidx.compose.material3.TextButton(
                    onClick = androidx.compose.runtime.remember(launcher) { pelvivel.DispatchingAction(3, state, launcher, secondary, extra) },
                    content = AppRecord.pickerButtonContent,
                )
            }
            1 -> {
                val model = model as su.garrotec.viewmodel.GarrotecViewModel
                val extra = extra as su.garrotec.viewmodel.GarrotecBot
                androidx.compose.material3.TextButton(
                    onClick = androidx.compose.runtime.remember(model, extra) { pelvivel.DispatchingAction(15, model, extra, state, secondary) },
                    content = BotsScreenLambdas.botButtonContent,
                )
            }
            2 -> {
                val linkState = state as androidx.compose.runtime.MutableState<String>
                // Reading linkState.value during composition makes the button recompose, and so
                // re-check isSafeUrl, on every edit of the link text.
                val isEnabled = app.util.isSafeUrl(linkState.value)
                androidx.compose.material3.TextButton(
                    onClick = androidx.compose.runtime.remember { app.ui.compose.TextLinkAction(secondary, extra, state, model, 0) },
                    enabled = isEnabled,
                    content = ComposableLambdas.postButtonContent,
                )
            }
            3 -> {
                val folder = model as app.chat.ChatFolder
                androidx.compose.material3.TextButton(
                    onClick = androidx.compose.runtime.remember(state, folder, secondary, extra) { pelvivel.DispatchingAction(folder, secondary as Function1<*, *>, extra, state as androidx.compose.runtime.MutableState<*>, 19) },
                    content = ComposableSingletons.folderButtonContent as @Composable androidx.compose.foundation.layout.RowScope.() -> Unit,
                )
            }
            4 -> {
                val model = state as su.garrotec.viewmodel.GarrotecViewModel
                val chatId = model.currentChatId
                val chatKey = chatId ?: ""
                val peerName = model.currentChatName
                val colors = secondary as ui.chat.ChatColors
                // Device-risk chip for the peer; yields false when nothing was shown.
                run {
                    // A null chat id becomes an empty key, which skips the risk lookup and shows
                    // the fallback status.
                    if (chatKey.isEmpty()) return@run false
                    val context = androidx.compose.ui.platform.LocalContext.current
                    // If the application context is not a GarrotecApplication, or it has no
                    // dependencies, the chip is skipped and false is returned.
                    val device = (context.applicationContext as? su.garrotec.GarrotecApplication)?.appDependencies() ?: return@run false
                    // collectAsState subscribes to riskFlow, so this block recomposes whenever a
                    // new map of reports is emitted.
                    val report = device.riskFlow.collectAsState().value[chatKey]
                    if (report != null && report.shared) {
                        // The clock state and its effect are keyed on chatKey. Switching chats
                        // resets the time and cancels and relaunches the effect.
                        val nowMs = androidx.compose.runtime.remember(chatKey) { androidx.compose.runtime.mutableStateOf(System.currentTimeMillis()) }
                        androidx.compose.runtime.LaunchedEffect(chatKey) { ui.chat.tickClock(nowMs) }
                        val now = nowMs.value
                        // The chip shows when kinds were found, or when a check is incomplete but
                        // still current. Example: kinds empty, complete false, current true gives
                        // the incomplete label with the gold glow and the chip active. Kinds
                        // present but not current gives the stale label with the rose glow.
                        if (report.kinds.isNotEmpty() || (!report.complete && report.isCurrentAt(now))) {
                            // This local shadows the class's kind field. It is a per-chat Boolean
                            // that controls whether the dialog is open.
                            val kind = androidx.compose.runtime.remember(chatKey) { androidx.compose.runtime.mutableStateOf(false) }
                            val current = report.isCurrentAt(nowMs.value)
                            ui.chat.NeonStatusChip(
                                text = if (!current) "Риски на устройстве · давно" else if (report.kinds.isEmpty()) "Неполная проверка" else "Риски на устройстве",
                                colors = colors,
                                glowColor = if (current) app.theme.ThemeAccents.accentGold else app.theme.ThemeAccents.accentRose,
                                active = current,
                                onClick = androidx.compose.runtime.remember(kind) { app.ui.StateResetAction(9, kind) },
                            )
                            // The dialog is composed only while the flag is true, and it receives
                            // the same current flag as the chip.
                            if (kind.value) {
                                app.util.RiskAlertDialog(peerName, report, current, androidx.compose.runtime.remember(kind) { app.ui.StateResetAction(10, kind) })
                            }
                            // Returning true here stops the fallback status from also being drawn
                            // below the chip.
                            return@run true
                        } else {
                            return@run false
                        }
                    }
                    return@run false
                }.let { hasRisks ->
                    if (!hasRisks) {
                        // Fallback priority is the active item first, then the typing indicator,
                        // then presence, then the plain online chip.
                        val activity = ui.chat.ChatStates.activeItem
                        if (activity != null) {
                            val stamp = ui.chat.ChatStates.lastTime
                            // Keyed on stamp, so each new lastTime cancels the pending effect and
                            // starts a new one.
                            androidx.compose.runtime.LaunchedEffect(stamp) {
                                ui.chat.ClearAfterDelayLambda(stamp).invoke(this)
                            }
                            androidx.compose.animation.AnimatedContent(
                                targetState = activity,
                                transitionSpec = androidx.compose.runtime.remember { ui.chat.SwitchLambda(10) } as androidx.compose.animation.AnimatedContentTransitionScope<Any>.() -> androidx.compose.animation.ContentTransform,
                                label = "peerActivity",
                                content = ui.chat.composableCast(ui.chat.ChatLambdas2.bodyLambda),
                            )
                        } else if (model.peerTyping) {
                            ui.chat.ChatNeonComponents.NeonTypingIndicator(colors, null)
                        } else {
                            // this.model is needed because the local model above shadows the
                            // field, which in this branch holds the presence.
                            val presence = this.model as app.chat.ui.Presence?
                            if (presence != null && presence.title.isNotBlank()) {
                                // Any kind other than "video" gets the listening prefix. Example:
                                // kind "video", title "X", blank artist, paused gives "Смотрит: X
                                // (пауза)".
                                val prefix = if (presence.kind == "video") "Смотрит" else "Слушает"
                                val statePart = if (presence.isPlaying) "" else " (пауза)"
                                val tail = if (presence.artist.isBlank()) "" else " — ${presence.artist}"
                                val context = extra as android.content.Context
                                ui.chat.NeonStatusChip(
                                    text = "$prefix: ${presence.title}$tail$statePart",
                                    colors = colors,
                                    active = presence.isPlaying,
                                    onClick = androidx.compose.runtime.remember(context, presence) { app.camera2.DeferredAction(18, context, presence) },
                                )
                            } else {
                                // The default chip has no click handler. Unlike the presence chip,
                                // it always uses the lime glow.
                                ui.chat.NeonStatusChip(
                                    text = "онлайн",
                                    colors = colors,
                                    glowColor = app.theme.ThemeAccents.accentLime,
                                )
                            }
                        }
                    }
                }
            }
            5 -> {
                // The picker dialogs are composed before the apps screen on every pass of this
                // branch.
                app.util.AppPickerDialogs()
                val viewModel = model as su.garrotec.viewmodel.GarrotecViewModel
                ui.lios.LiosAppsScreen(
                    androidx.compose.runtime.remember { app.ui.compose.BooleanStateSetter(6, state as androidx.compose.runtime.MutableState<*>) } as () -> Unit,
                    app.ui.compose.ChannelActions.buildMessageMenu(viewModel, secondary as String, viewModel.currentChatName, androidx.compose.runtime.remember(extra) { app.ui.compose.ActionRunner(extra as android.content.Context, 3) }),
                )
            }
            6 -> {
                // Branch 6 follows the same pattern as branch 1. The handler is rebuilt only when
                // the view model or the document changes.
                val model = model as su.garrotec.viewmodel.GarrotecViewModel
                val extra = extra as su.garrotec.viewmodel.GarrotecDocument
                androidx.compose.material3.TextButton(
                    onClick = androidx.compose.runtime.remember(model, extra) { pelvivel.DispatchingAction(28, model, extra, state, secondary) },
                    content = app.ui.compose.DocumentsScreenLabels.documentButtonContent,
                )
            }
            else -> {
                val invoice = model as su.garrotec.viewmodel.MiniAppInvoice
                val onConfirm = secondary as () -> Unit
                val onReasonChanged = extra as (String) -> Unit
                // The generic casts here are unchecked because of erasure. A wrong element type
                // only fails later, when the value is used.
                val reason = state as androidx.compose.runtime.MutableState<String>
                androidx.compose.material3.Surface(
                    shape = androidx.compose.foundation.shape.RoundedCornerShape(18.dp),
                    color = app.theme.ThemeAccents.accentIndigo,
                ) {
                    // RefundDialogContent returns a composable lambda, and the trailing () invokes
                    // it inside the Surface.
                    app.ui.compose.RefundDialogContent(invoice, reason, onConfirm, onReasonChanged)()
                }
            }
        }
    }
}
