/*
 * Builds the reply interactions of a chat message row. ReplyConfirmHost either confirms a reply
 * straight away or shows a confirm dialog, depending on a one-shot flag in ReplyAnimationTracker.
 * ReplyQuoteArrival fades and lifts a quoted reply into place. SwipeToReply turns a leftward drag
 * into a reply, showing a growing icon, and flashes the bubble whenever the tracker's counter
 * changes. AppSettings' reduce-motion setting is read by both animated composables, and
 * parseTimestamp turns timestamp strings into epoch milliseconds.
 */
package ui.chat

import androidx.compose.runtime.Composer
import androidx.compose.runtime.NonRestartableComposable
import androidx.compose.runtime.currentComposer
import app.ui.compose.restartable
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Reply
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.rememberCoroutineScope
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

import app.settings.AppSettings
import app.ui.compose.parseTimestamp as formatterParseTimestamp
import app.ui.compose.dateFormatPatterns
import app.ui.compose.safeReplyConfirmDialog
import su.garrotec.viewmodel.Message

/**
 * Leftward drag distance at which the reply icon is fully shown. At density 2 this is 128px, so a
 * drag of -64px gives a revealProgress of 0.5.
 */
val swipeThreshold = 64.dp
/**
 * Passed to the drag handler in pixels, together with the threshold.
 */
val swipeLimit = 104.dp

@Composable
@NonRestartableComposable
fun ReplyConfirmHost(
    message: Message,
    showPreview: Boolean,
    peerName: String,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
) = currentComposer.restartable(1308836294, MessageActionLambda(message, showPreview, peerName, onDismiss, onConfirm, 0, 0) as (Composer, Int) -> Unit) {
    // Consumes the one-shot flag, so the dialog is skipped only once.
    val enabled = remember(message) {
        // Because this is remembered per message, the flag is read and cleared only on the first
        // composition for that message. Recompositions keep the same answer.
        val shouldSkip = ReplyAnimationTracker.enabled
        ReplyAnimationTracker.enabled = false
        shouldSkip
    }
    if (enabled) {
        // Keyed on the id, so onConfirm runs once after composition rather than during it.
        LaunchedEffect(message.id) { onConfirm() }
    } else {
        // Kept per message and onConfirm, so the dialog gets the same lambda across
        // recompositions.
        val confirm = remember(message, onConfirm) { { onConfirm() } }
        safeReplyConfirmDialog(
            message = message,
            showPreview = showPreview,
            peerDisplayName = peerName,
            onDismiss = onDismiss,
            onConfirm = confirm,
        )
    }
}

@Composable
@NonRestartableComposable
fun ReplyQuoteArrival(
    enabled: Boolean,
    content: @Composable () -> Unit,
) = currentComposer.restartable(-1439155516, ComposableInvoker(enabled, content, 0, 0) as (Composer, Int) -> Unit) {
    val reduceMotion = AppSettings.isReduceMotion()
    // Remembered without keys, so the starting value is fixed at first composition. Later changes
    // to enabled or reduce motion do not restart the arrival.
    val progress = remember { Animatable(if (enabled && !reduceMotion) 0f else 1f) }
    // With reduce motion or when disabled the value already starts at 1f, so
    // SpringAnimator does nothing and the quote appears in place.
    LaunchedEffect(Unit) { with(SpringAnimator(progress)) { invoke() } }
    Box(
        modifier = Modifier.graphicsLayer {
            alpha = progress.value
            // Alpha and offset share one value. At 0 the quote is invisible and 6dp lower, at 0.5
            // it is half faded and 3dp lower, and at 1 it is opaque and in place.
            translationY = (1f - progress.value) * 6.dp.toPx()
        },
        contentAlignment = Alignment.TopStart,
    ) { content() }
}

@Composable
@JvmName("swipeToReply")
@NonRestartableComposable
fun SwipeToReply(
    messageId: String,
    accentColor: Color,
    enabled: Boolean,
    onReply: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.() -> Unit,
) = currentComposer.restartable(-1825246796, ButtonLambda(messageId, accentColor.value.toLong(), enabled, onReply, modifier, content as androidx.compose.runtime.internal.ComposableLambda, 0) as (Composer, Int) -> Unit) {
    val density = LocalDensity.current
    val haptic = LocalHapticFeedback.current
    val scope = rememberCoroutineScope()
    val threshold = with(density) { swipeThreshold.toPx() }
    val limit = with(density) { swipeLimit.toPx() }
    // These animation states are keyed on messageId, so a row reused for another message starts
    // unarmed, undragged and unhighlighted.
    val drag = remember(messageId) { Animatable(0f) }
    val popScale = remember(messageId) { Animatable(1f) }
    val armed = remember(messageId) { mutableStateOf(false) }
    val reduceMotion = AppSettings.isReduceMotion()
    val highlight = remember(messageId) { Animatable(0f) }
    // Reading intValue here ties recomposition to the counter, and each new value relaunches the
    // effect below.
    val glowTick = ReplyAnimationTracker.countState.intValue
    // Flashes the bubble when the tracker points at this message (PulseAnimation).
    LaunchedEffect(glowTick) { PulseAnimation(messageId, glowTick, highlight, reduceMotion) }

    // Without pointer input the drag stays at 0, so the reply icon never appears.
    val swipeMod = if (!enabled) {
        Modifier
    } else {
        // The swipe-to-reply drag (dragGestureCoroutine): pulled past the threshold
        // the row arms with a haptic and a pop of the icon, clamped at the limit; released armed it
        // replies, and springs back. Its "offset state" is the armed flag (the handlers write and
        // read a Boolean there).
        @Suppress("UNCHECKED_CAST")
        val armedFlag = armed.let { it as MutableState<Float> }
        Modifier.pointerInput(messageId) {
            dragGestureCoroutine(armedFlag, drag, threshold, "reply", onReply, scope, haptic, reduceMotion, limit, popScale)
        }
    }

    Box(modifier = modifier.fillMaxWidth().then(swipeMod), contentAlignment = Alignment.TopStart) {
        // Only a leftward, negative drag gives a positive value, capped at 1. With a 128px
        // threshold, a drag of -32px gives 0.25, while a rightward drag gives a negative value and
        // hides the icon.
        val revealProgress = (-drag.value / threshold).coerceAtMost(1f)
        // Skips composing the icon for very small drags.
        if (revealProgress > 0.02f) {
            Box(
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .padding(end = 10.dp)
                    .size(38.dp)
                    .graphicsLayer {
                        alpha = revealProgress
                        // The scale runs from 0.7 at no reveal to 1.0 at full reveal when popScale
                        // is 1. A pop above 1 pushes the icon past its full size.
                        scaleX = 0.7f + 0.3f * revealProgress * popScale.value
                        scaleY = scaleX
                    }
                    .clip(CircleShape)
                    .background(
                        if (armed.value) accentColor else accentColor.copy(alpha = 0.22f),
                    )
                    .border(1.5.dp, accentColor.copy(alpha = 0.8f), CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.Reply,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = Color.White,
                )
            }
        }

        // The message itself slides with the drag. Its background tint reaches 0.18 alpha at full
        // highlight and disappears at 0.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .graphicsLayer { translationX = drag.value }
                .drawBehind { drawRect(accentColor.copy(alpha = 0.18f * highlight.value)) },
            contentAlignment = Alignment.TopStart,
        ) { content() }
    }
}

/**
 * Returns epoch milliseconds or null. The shared formatter is tried first, then each pattern in
 * dateFormatPatterns in order, and the first one that parses wins. Blank input returns null before
 * any parsing.
 */
fun parseTimestamp(ts: String): Long? {
    if (ts.isBlank()) return null
    formatterParseTimestamp(ts)?.let { return it }
    for (pattern in dateFormatPatterns) {
        val parsed = runCatching {
            // A fresh SimpleDateFormat is built for each attempt, because instances hold mutable
            // state. runCatching turns a parse failure into null so the loop moves on.
            SimpleDateFormat(pattern, Locale.US).apply {
                // Strings without a zone are read as UTC, so the result does not depend on the
                // device's time zone.
                timeZone = TimeZone.getTimeZone("UTC")
            }.parse(ts)
        }.getOrNull()
        if (parsed != null) return parsed.time
    }
    return null
}
