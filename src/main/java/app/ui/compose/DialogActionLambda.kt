/*
 * Renders the confirm or dismiss button of four dialogs, chosen by mode. Each secondary
 * constructor fixes mode and maps its arguments into the shared untyped fields, so each renderer
 * casts viewModel, onClick and content back to what its constructor put there. invoke unpacks the
 * composer and change flags and dispatches on mode. Each renderer then either skips its group or
 * emits its content between trace markers. Click handlers are built once and kept in the
 * composer's remembered slot until their keys change.
 */
package app.ui.compose

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.call.ui.ChatActionLambda
import kotlinx.coroutines.CoroutineScope as CompositionCoroutineScope
import app.ui.compose.AppTheme.Palette
import org.json.JSONObject
import su.garrotec.GarrotecApplication
import su.garrotec.viewmodel.GarrotecBot
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * Primary action content shared by several Compose dialogs.
 *
 * Each instance is configured with a [mode] that selects which dialog's action is rendered
 * ([renderBotToken], [renderCreateInvite], [renderBotsScreen], [renderSafetyCenter]).
 */
class DialogActionLambda constructor(
    val mode: Int,
    val textState: MutableState<*>,
    val toggleState: MutableState<*>,
    val descriptionState: MutableState<*>,
    val viewModel: Any?,
    val onClick: Any?,
    val content: Any?
) : Function2<Any?, Any?, Any?> {

    // mode 0 — bot token rotation
    constructor(
        viewModel: GarrotecViewModel,
        bot: GarrotecBot,
        onClick: () -> Unit,
        textState: MutableState<*>,
        toggleState: MutableState<*>,
        descriptionState: MutableState<*>,
    ) : this(0, textState, toggleState, descriptionState, viewModel, onClick, bot)

    // mode 1 — create invite
    constructor(
        textState: MutableState<*>,
        toggleState: MutableState<*>,
        descriptionState: MutableState<*>,
        viewModel: MutableState<*>,
        onClick: () -> Unit,
        content: Function3<*, *, *, *>,
    ) : this(1, textState, toggleState, descriptionState, viewModel, onClick, content)

    // mode 2 — bots screen
    constructor(
        viewModel: GarrotecViewModel,
        textState: MutableState<*>,
        toggleState: MutableState<*>,
        descriptionState: MutableState<*>,
        state: MutableState<*>,
        onClick: MutableState<*>,
    ) : this(2, textState, toggleState, descriptionState, viewModel, onClick, state)

    // mode 3 — safety center
    constructor(
        scope: CompositionCoroutineScope,
        application: GarrotecApplication,
        textState: MutableState<*>,
        toggleState: MutableState<*>,
        descriptionState: MutableState<*>,
        onClick: MutableState<*>,
    ) : this(3, textState, toggleState, descriptionState, scope, onClick, application)

    /**
     * The casts throw ClassCastException if the caller passes anything but a Composer and a
     * Number; the result is always Unit.
     */
    override fun invoke(param1: Any?, param2: Any?): Any? {
        val composer = param1 as Composer
        val intValue = (param2 as Number).toInt()

        // Any mode other than 0, 1 or 2, including negative values, falls through to the safety
        // center renderer.
        when (mode) {
            0 -> renderBotToken(composer, intValue)
            1 -> renderCreateInvite(composer, intValue)
            2 -> renderBotsScreen(composer, intValue)
            else -> renderSafetyCenter(composer, intValue)
        }

        return Unit
    }

    private fun renderBotToken(composer: Composer, intValue: Int) {
        // Skips only when the low two bits of intValue equal 2 and the composer allows skipping;
        // for example, intValue 2 with skipping true ends early, while intValue 1 always renders.
        if ((intValue and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    1279539869,
                    intValue,
                    -1,
                    "su.garrotec.ui.screens.BotTokenRotateDialog.<anonymous> (BotTokenRotateUi.kt:105)"
                )
            }
            // Blank text shows the rotate button; any non-blank text switches to a single button
            // that runs onClick with the secondary content. The value must be a String or the cast
            // throws.
            if ((textState.value as String).isBlank()) {
                composer.startReplaceGroup(-1512351327)
                // The rotate button is disabled while toggleState holds true.
                val enabled = !(toggleState.value as Boolean)
                // This inner group closes at the endReplaceGroup right after the handler cast, and
                // the outer group closes after the button; both ends must stay in this order to
                // keep the groups balanced.
                composer.startReplaceGroup(-325877291)
                val model = viewModel as GarrotecViewModel
                val bot = content as GarrotecBot
                // A new BotSelectAction is built when the view model instance or the bot changes,
                // or while the slot is still empty; otherwise the remembered handler is reused
                // across recompositions.
                val invalid = composer.changedInstance(model) or composer.changed(bot)
                var action = composer.rememberedValue()
                if (invalid || action === Composer.Empty) {
                    val rotate = BotSelectAction(model, bot, toggleState, descriptionState, textState)
                    composer.updateRememberedValue(rotate)
                    action = rotate
                }
                val onRotate = action as () -> Unit
                composer.endReplaceGroup()
                composer.emit { TextButton(onRotate, enabled = enabled, content = ui.chat.composableCast(ComposableConstants.contentPrimary)) }
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(-1511838804)
                val doneContent: @androidx.compose.runtime.Composable androidx.compose.foundation.layout.RowScope.() -> Unit = ui.chat.composableCast(ComposableConstants.contentSecondary)
                composer.emit { TextButton(onClick as () -> Unit, content = doneContent) }
                composer.endReplaceGroup()
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }

    private fun renderCreateInvite(composer: Composer, intValue: Int) {
        if ((intValue and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    13156358,
                    intValue,
                    -1,
                    "su.garrotec.ui.screens.CreateInviteDialog.<anonymous> (GarrotecAccountScreens.kt:610)"
                )
            }
            // The dialog surface has 24dp rounded corners, the theme surface color, 6dp tonal
            // elevation and a 1dp border in the primary color at 20% alpha.
            val shape = RoundedCornerShape(24.dp)
            val color = Palette.surfaceColor
            val stroke = BorderStroke(1.dp, Palette.primaryColor().copy(alpha = 0.2f))
            val elevation = 6.dp
            val onDismiss = onClick as () -> Unit
            val body = content as Function3<*, *, *, *>
            composer.emit {
                Surface(shape = shape, color = color, tonalElevation = elevation, border = stroke) {
                    // The states are cast to concrete element types without checks, so a wrong
                    // type shows up only when CreateInviteDialogContent reads or writes the value;
                    // in this mode viewModel carries a MutableState of String, not a view model.
                    CreateInviteDialogContent(
                        textState as MutableState<Long>,
                        toggleState as MutableState<Boolean>,
                        descriptionState as MutableState<Int>,
                        viewModel as MutableState<String>,
                        onDismiss,
                        body as (Long, Int, String) -> Unit
                    )
                }
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }

    private fun renderBotsScreen(composer: Composer, intValue: Int) {
        if ((intValue and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    673025218,
                    intValue,
                    -1,
                    "su.garrotec.ui.screens.BotsScreen.<anonymous> (GarrotecBotScreens.kt:607)"
                )
            }
            composer.startReplaceGroup(402487312)
            val model = viewModel as GarrotecViewModel
            // The ChatActionLambda is keyed on the view model instance and on textState; a change
            // to either, or an empty slot, builds a new handler and stores it for later
            // recompositions.
            val invalid = composer.changedInstance(model) or composer.changed(textState)
            var action = composer.rememberedValue()
            if (invalid || action === Composer.Empty) {
                // In this mode both content and onClick hold MutableState objects from the bots
                // screen constructor, so both are cast back to MutableState here.
                action = ChatActionLambda(
                    model,
                    toggleState,
                    descriptionState,
                    content as MutableState<*>,
                    textState,
                    onClick as MutableState<*>,
                    5
                )
                composer.updateRememberedValue(action)
            }
            val onConfirm = action as () -> Unit
            composer.endReplaceGroup()
            composer.emit { TextButton(onConfirm, content = BotsScreenSingletons.confirmButtonContent) }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }

    private fun renderSafetyCenter(composer: Composer, intValue: Int) {
        if ((intValue and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -724022928,
                    intValue,
                    -1,
                    "su.garrotec.ui.screens.SafetyCenterDialog.<anonymous> (GarrotecSafety.kt:152)"
                )
            }
            // Nothing is emitted while textState holds null, but the trace markers still run, and
            // a value that is neither null nor a JSONObject throws on the cast. For example, a
            // description of "  short text " trims to 10 characters and enables the button when
            // the flag is false, while "abc" keeps it disabled.
            if (textState.value as JSONObject? != null) {
                // Enabled only when idle and the description has at least 10 non-blank-edged characters
                val enabled = !readFlag(toggleState as MutableState<Boolean>)
                        && (descriptionState.value as String).trim().length >= 10
                composer.startReplaceGroup(618216547)
                // Only the scope and application instances are keys; the MutableState fields are
                // fixed for this instance, so they need no key.
                val invalid = composer.changedInstance(viewModel as CompositionCoroutineScope) or
                        composer.changedInstance(content as GarrotecApplication)
                var action = composer.rememberedValue()
                if (invalid || action === Composer.Empty) {
                    val application = content as GarrotecApplication
                    val scope = viewModel as CompositionCoroutineScope
                    val submit = SafetyActionLambda(
                        scope,
                        textState,
                        toggleState,
                        application,
                        descriptionState,
                        onClick as MutableState<*>,
                        1
                    )
                    composer.updateRememberedValue(submit)
                    action = submit
                }
                val onSubmit = action as () -> Unit
                composer.endReplaceGroup()
                composer.emit { TextButton(onSubmit, enabled = enabled, content = SafetySingletons.submitButtonContent) }
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
