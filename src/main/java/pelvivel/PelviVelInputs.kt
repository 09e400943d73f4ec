package pelvivel

import androidx.compose.animation.AnimatedContent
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.compose.BotLottieComposable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import pelvivel.PelviVelLocals.localPelviVelScope
import pelvivel.PelviVelLocals.localPelviVelState
import pelvivel.PelviVelLocals.pelviVelEnv
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambda
import app.ui.compose.restartable

/**
 * Nodes of a PelviVel page bound to the page state: toggle, tabs, countdown, clock, timer, and the
 * Lottie animation.
 */
object PelviVelInputs {

    // A switch bound to a boolean state variable, with its label and an optional hint below.
    @Composable
    @JvmStatic
    fun toggleView(node: Toggle, theme: PelviVelTheme) {
        val store = localPelviVelState.current
        val checked = ExpressionEngine.isTruthy(store.values[node.variable])
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(node.label, color = theme.ink, fontSize = 15.sp)
                if (node.hint.isNotBlank()) {
                    Text(node.hint, color = theme.muted, fontSize = 12.sp)
                }
            }
            Switch(
                checked = checked,
                onCheckedChange = { store.putState(node.variable, it) },
                colors = SwitchDefaults.colors(checkedTrackColor = theme.accent),
            )
        }
    }

    // A segmented row of options; the selected one is the option whose value the variable holds.
    @Composable
    @JvmStatic
    fun tabsView(node: Tabs, theme: PelviVelTheme) {
        val store = localPelviVelState.current
        val selected = store.values[node.variable]?.toString()
        val shape = RoundedCornerShape((theme.radius * 0.6f).dp)
        // The bar and its sliding highlight are TabsContent.
        val selectedIndex = node.options.indexOfFirst { (it as SelectOption).value == selected }.coerceAtLeast(0)
        androidx.compose.foundation.layout.BoxWithConstraints(
            Modifier.fillMaxWidth().height(40.dp).clip(shape)
                .background(theme.surface)
                .border(1.dp, theme.muted.copy(alpha = 0.25f), shape),
        ) { if (node.options.isNotEmpty()) TabsContent(node, selectedIndex, shape, theme, store)(this) }
    }

    // A list of options under the label; a tap on one puts its value in the variable, and the
    // option whose value the variable holds is marked.
    @Composable
    @JvmStatic
    fun choiceView(node: Choice, theme: PelviVelTheme) = currentComposer.restartable(-1343578291, ComposableDispatcher(node, theme, 0, 4) as (Composer, Int) -> Unit) {
        val store = localPelviVelState.current
        val selected = store.values[node.variable]?.toString()
        val shape = RoundedCornerShape((theme.radius * 0.6f).dp)
        Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            if (node.label.isNotBlank()) Text(node.label, color = theme.muted, fontSize = 13.sp)
            node.options.filterIsInstance<SelectOption>().forEach { option ->
                val on = option.value == selected
                Text(
                    (if (on) "● " else "○ ") + option.label,
                    color = if (on) theme.accent else theme.ink,
                    fontSize = 15.sp,
                    modifier = Modifier.fillMaxWidth().clip(shape).background(theme.surface)
                        .border(1.dp, if (on) theme.accent else theme.muted.copy(alpha = 0.25f), shape)
                        .clickable { store.putState(node.variable, option.value) }.padding(12.dp),
                )
            }
        }
    }

    // A number bound to a state variable between minus and plus (SliderStepAction steps it within
    // min..max); the number slides to its new value (StepperLabel).
    @Composable
    @JvmStatic
    fun stepperView(node: Stepper, theme: PelviVelTheme) {
        val store = localPelviVelState.current
        val raw = store.values[node.variable]
        val value = (raw as? Number)?.toDouble() ?: raw?.toString()?.toDoubleOrNull() ?: node.min
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            stepButton("−", value > node.min, theme, SliderStepAction(store, node, value, 0) as () -> Unit)
            AnimatedContent(targetState = value, label = "stepper") { shown -> StepperLabel(theme)(this, shown) }
            stepButton("+", value < node.max, theme, SliderStepAction(store, node, value, 1) as () -> Unit)
        }
    }

    // The minus or plus button of a stepper (SliderStepAction steps the value): its label in a
    // rounded accent box, dimmed and not clickable when the value already sits at that bound.
    @Composable
    @JvmStatic
    fun stepButton(label: String, enabled: Boolean, theme: PelviVelTheme, onClick: () -> Unit) = currentComposer.restartable(1819406725, ComposeActionLambda(label, theme, enabled, onClick, 0, 0) as (Composer, Int) -> Unit) {
        val shape = RoundedCornerShape((theme.radius * 0.6f).dp)
        Box(
            Modifier.size(40.dp).clip(shape)
                .background(if (enabled) theme.accent.copy(alpha = 0.22f) else theme.surface)
                .border(1.dp, theme.muted.copy(alpha = 0.25f), shape)
                .clickable(enabled = enabled, onClick = onClick),
            contentAlignment = Alignment.Center,
        ) {
            Text(label, color = if (enabled) theme.ink else theme.muted, fontSize = 20.sp, fontWeight = FontWeight.Bold)
        }
    }

    // Counts the seconds down from first show; at zero the node's on_end effects run once.
    @Composable
    @JvmStatic
    fun countdownView(node: Countdown, theme: PelviVelTheme) {
        val store = localPelviVelState.current
        val start = remember(node) { System.currentTimeMillis() }
        val now = remember(node) { mutableLongStateOf(start) }
        val finished = remember(node) { mutableStateOf(false) }
        LaunchedEffect(node) { CountdownTimer(node, start, store, now, finished) }
        val left = (node.seconds - (now.longValue - start) / 1000L).coerceAtLeast(0L)
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            if (node.label.isNotBlank()) {
                Text(node.label, color = theme.muted, fontSize = 13.sp)
            }
            AnimatedContent(targetState = left, label = "countdown") { seconds ->
                CountdownText(seconds <= 10L, theme, seconds)
            }
        }
    }

    // Current time in the node's format; a set offset shows the time of that UTC offset.
    @Composable
    @JvmStatic
    fun clockView(node: ClockLabel, theme: PelviVelTheme) {
        val withSeconds = node.format.contains('s')
        val now = remember { mutableLongStateOf(System.currentTimeMillis()) }
        LaunchedEffect(withSeconds) { clockTick(withSeconds, now) }
        val format = remember(node.format, node.offsetMinutes) {
            SimpleDateFormat(node.format, Locale.getDefault()).apply {
                node.offsetMinutes?.let { timeZone = TimeZone.getTimeZone("UTC").apply { rawOffset = it * 60_000 } }
            }
        }
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            if (node.label.isNotBlank()) {
                Text(node.label, color = theme.muted, fontSize = 13.sp)
            }
            Text(format.format(Date(now.longValue)), color = theme.ink, fontSize = 18.sp, fontWeight = FontWeight.Bold)
        }
    }

    // No view of its own: applies the timer's effects every period while its condition holds.
    @Composable
    @JvmStatic
    fun timerView(node: Timer) = currentComposer.restartable(-2114700906, ComposeDispatch(node, 0, 0) as (Composer, Int) -> Unit) {
        val store = localPelviVelState.current
        val scope = localPelviVelScope.current
        LaunchedEffect(node, store) { pollEffectLoop(node, store, scope) }
    }

    // Plays the embedded Lottie JSON while play_if holds (always when it is blank).
    @Composable
    @JvmStatic
    fun lottieView(node: Lottie) = currentComposer.restartable(-876905493, ThemedContentLambda(node, 0, 0) as (Composer, Int) -> Unit) {
        val env = pelviVelEnv()
        val playing = node.playIf.isBlank() || ExpressionEngine.isConditionTrue(node.playIf, env)
        BotLottieComposable(node.json, node.loop, node.speed, playing, Modifier.fillMaxWidth().height(node.height.dp))
    }
}
