/*
 * Renders the on-screen and haptic feedback for chat send gestures: a legend panel that highlights
 * the action the current gesture points at and adds a progress bar and phase hint, a radial popup
 * of alternative send modes, and a floating hint over the chat area. Callers own the GestureState:
 * pointerGestures hands the GestureMap, onState and onOutcome to detectChatGestures, and the state
 * that comes back through onState is passed into GestureIntentHint or ChatAreaGestureHint. Each
 * GestureCue maps to one Android haptic constant, played on a View. When gestures are disabled,
 * the modifier adds no pointer handling at all.
 */
package ui.chat

import androidx.compose.runtime.Composer
import androidx.compose.runtime.NonRestartableComposable
import androidx.compose.runtime.currentComposer
import app.ui.compose.restartable
import android.view.HapticFeedbackConstants
import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import gesture.ChatAction
import gesture.GestureCue
import gesture.GestureEvent
import gesture.GestureMap
import gesture.GesturePhase
import gesture.GestureState

// Действия, показываемые в легенде жестов по умолчанию.
val DefaultGestureLegend: List<ChatAction> = listOf(
    ChatAction.SEND,
    ChatAction.SILENT_SEND,
    ChatAction.SEND_WITH_EFFECT,
    ChatAction.SEND_AND_PIN,
    ChatAction.SAVE_DRAFT,
    ChatAction.CANCEL,
    ChatAction.MEDIA_TRAY,
    ChatAction.RADIAL_MENU,
)

// ── Подсказка действия ──

@JvmName("gestureIntentHint")
@Composable
internal fun GestureIntentHint(
    state: GestureState,
    legend: List<ChatAction>,
) {
    Column(
        modifier = Modifier
            .padding(end = 8.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(Color(0xF0101828))
            .border(1.dp, Color(0xFF33D6FF).copy(alpha = 0.35f), RoundedCornerShape(16.dp))
            .padding(8.dp),
        verticalArrangement = Arrangement.spacedBy(2.dp),
    ) {
        // Легенда действий, активное подсвечено
        legend.forEach { action ->
            val active = state.intent?.action == action
            // Each row shows label then title. Only the row whose action equals
            // state.intent?.action is bold, fully opaque and gradient-backed, and with no intent
            // no row is highlighted. Inactive rows get a gradient from transparent to transparent,
            // so every row has the same background step and padding.
            Text(
                text = "${action.label}  ${action.title}",
                color = if (active) Color.White else Color.White.copy(alpha = 0.55f),
                fontSize = 12.sp,
                fontWeight = if (active) FontWeight.Bold else FontWeight.Normal,
                modifier = Modifier
                    .clip(RoundedCornerShape(10.dp))
                    .background(
                        brush = androidx.compose.ui.graphics.Brush.linearGradient(
                            listOf(
                                if (active) Color(0xFF2F7BFF) else Color.Transparent,
                                if (active) Color(0xFF8A5CFF) else Color.Transparent,
                            ),
                        ),
                    )
                    .padding(horizontal = 10.dp, vertical = 5.dp),
            )
        }

        // Прогресс жеста
        val intent = state.intent
        // The progress bar and phase hint exist only while there is an intent, so without one the
        // panel shrinks to the legend alone.
        if (intent != null) {
            Box(
                modifier = Modifier
                    .width(170.dp)
                    .height(4.dp)
                    .clip(CircleShape)
                    .background(Color.White.copy(alpha = 0.12f)),
            ) {
                // Fill width is progress clamped to 0..1. A progress of 1.4 draws a full bar and
                // -0.2 an empty one. The fill colour follows intent.armed.
                Box(
                    modifier = Modifier
                        .fillMaxWidth(intent.progress.coerceIn(0f, 1f))
                        .height(4.dp)
                        .clip(CircleShape)
                        .background(if (intent.armed) Color(0xFF34D399) else Color(0xFF33D6FF)),
                )
            }
            // Подсказка-фаза
            val phaseHint = when {
                // CANCEL is tested first, so a cancel intent keeps its own message even in the
                // ARMED phase. Any other action shows its title only when the phase is ARMED and
                // otherwise tells the user to keep dragging.
                intent.action == ChatAction.CANCEL -> "Отпустите — ничего не уйдёт"
                state.phase == GesturePhase.ARMED -> "Отпустите — «${intent.action.title}»"
                else -> "Тяните дальше — верните палец, чтобы отменить"
            }
            // The text colour follows state.phase, while the bar colour above follows
            // intent.armed.
            Text(
                text = phaseHint,
                color = if (state.phase == GesturePhase.ARMED) Color(0xFF34D399)
                        else Color.White.copy(alpha = 0.6f),
                fontSize = 11.sp,
            )
        }
    }
}

// ── Радиальное меню режимов отправки ──

/** The radial menu under the name and argument order (dismiss first) its restart lambdas call. */
@Composable
@NonRestartableComposable
@JvmName("radialSendMenu")
fun radialSendMenu(onDismiss: () -> Unit, onPick: (ChatAction) -> Unit) =
    currentComposer.restartable(-1139176001, NavigationComposable(onDismiss, onPick, 0, 0) as (Composer, Int) -> Unit) { RadialSendMenu(onPick, onDismiss) }

/**
 * Lists the send-mode options and shows them in a popup; the choice itself and the layout on the
 * circle are handled by RadialMenuContent, which receives onPick.
 */
@Composable
internal fun RadialSendMenu(onPick: (ChatAction) -> Unit, onDismiss: () -> Unit) {
    // Order here is the order shown, clockwise from the top. SEND and CANCEL are not
    // offered, while LIVE_MODE appears only here and not in the default legend.
    val options = listOf(
        Triple(ChatAction.SILENT_SEND, "🔕", "Без звука"),
        Triple(ChatAction.SEND_WITH_EFFECT, "✨", "Эффект"),
        Triple(ChatAction.SEND_AND_PIN, "📌", "Закрепить"),
        Triple(ChatAction.SAVE_DRAFT, "📝", "Черновик"),
        Triple(ChatAction.MEDIA_TRAY, "🖼", "Медиа"),
        Triple(ChatAction.LIVE_MODE, "⬡", "Приложения"),
    )
    // Anchored bottom-end and lifted 180 px. The popup is focusable, so a back press or a tap
    // outside it triggers onDismissRequest, which calls onDismiss.
    Popup(
        alignment = Alignment.BottomEnd,
        offset = IntOffset(0, -180),
        onDismissRequest = onDismiss,
        properties = PopupProperties(focusable = true),
    ) {
        // The options on a circle, the first at the top (RadialMenuContent).
        RadialMenuContent(options, onPick)()
    }
}

// ── Haptic для cue ──

private val GestureCue.tickStyle: Int
    get() = when (this) {
        // This when has no else branch, so each new GestureCue value needs a branch here before
        // the code compiles.
        GestureCue.ARMED_TICK      -> HapticFeedbackConstants.CLOCK_TICK
        GestureCue.POLARITY_FLIP   -> HapticFeedbackConstants.LONG_PRESS
        GestureCue.CANCEL_WARN     -> HapticFeedbackConstants.VIRTUAL_KEY
        GestureCue.TICK            -> HapticFeedbackConstants.KEYBOARD_TAP
        GestureCue.CONFIRM         -> HapticFeedbackConstants.CONTEXT_CLICK
        GestureCue.RELEASE         -> HapticFeedbackConstants.KEYBOARD_RELEASE
    }

/**
 * Goes through the view's own performHapticFeedback, so whether a pulse is felt depends on that
 * view and on the system haptic settings.
 */
internal fun View.performCueHaptic(cue: GestureCue) {
    performHapticFeedback(cue.tickStyle)
}

// ── Pointer gestures Modifier ──

fun Modifier.pointerGestures(
    map: GestureMap,
    enabled: Boolean,
    onState: (GestureState?) -> Unit,
    onOutcome: (GestureEvent) -> Unit,
): Modifier =
    if (!enabled) this
    else pointerInput(map, enabled) { detectChatGestures(map, onState, onOutcome) }

// ── Хинт жеста для области чата ──

@JvmName("chatAreaGestureHint")
@Composable
@NonRestartableComposable
fun ChatAreaGestureHint(state: GestureState?) = currentComposer.restartable(295895940, SimpleComposable(state, 0, 0) as (Composer, Int) -> Unit) {
    // With a null state or a null intent the body returns early and no popup is shown.
    val intent = state?.intent ?: return@restartable
    // Placed top-centre, 220 px down. The popup is left non-focusable, so it does not take focus
    // away from the chat.
    Popup(alignment = Alignment.TopCenter, offset = IntOffset(0, 220)) {
        Text(
            text = "${intent.action.label}  ${intent.action.title}",
            color = Color.White,
            fontSize = 12.sp,
        )
    }
}
