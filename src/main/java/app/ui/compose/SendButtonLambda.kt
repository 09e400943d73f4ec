/*
 * Renders the chat send button as a (Composer, Int) composable lambda. An outer box carries
 * semantics and gesture recognition, and shows a popup while a gesture state is held and a radial
 * menu while the emoji panel flag is true. An inner box shrinks when pressed, lifts with gesture
 * progress and shows a check icon or the send mark, followed by a pulse effect. A remembered
 * pressed flag goes to the tap handler and a remembered gesture state to the state callback;
 * callback objects are rebuilt only when their keyed inputs change.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.ui.compose

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.getValue
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import kotlinx.coroutines.CoroutineScope
import su.garrotec.viewmodel.GarrotecViewModel
import ui.chat.ChatAppearance
import ui.chat.chatSendEffectKickScale
import ui.chat.ChatSendEffectPulse
import ui.chat.ChatColors
import ui.chat.EmojiInputState
import ui.chat.pointerGestures
import ui.chat.radialSendMenu
import gesture.GestureMap
import gesture.GestureState
import gesture.GestureEvent
import gesture.ChatAction
import app.miniapp.ui.ComposeContent2
import app.ui.compose.Layouts.ComposeHelpers
import app.ui.compose.ComposeNodeHelpers

// Content of the chat screen's send button: gesture handling, send menu and press animation.
class SendButtonLambda(
    val replyTarget: MutableState<Any?>,
    val viewModel: GarrotecViewModel,
    val hapticFeedback: HapticFeedback,
    val context: Context,
    val pageIndex: MutableIntState,
    val selectedImage: MutableState<Any?>,
    val lineCount: MutableIntState,
    val messageRepo: EmojiInputState,
    val sessionState: CoroutineScope,
    val preferences: SharedPreferences,
    val isEditing: MutableState<Any?>,
    val themeState: MutableState<ChatAppearance>,
    val errorText: MutableState<Any?>,
    val selectedFile: MutableState<Any?>,
    val typingStatus: MutableState<Any?>,
    val replyPreview: MutableState<Any?>,
    val menuOpen: MutableState<Any?>,
    val showEmojiPanel: MutableState<Any?>,
    val isDragging: MutableState<Any?>,
    val gradientPalette: ChatColors,
    val dragOffset: MutableState<Any?>,
    val dragStart: MutableState<Any?>
) : Function2<Composer, Int, Unit> {

    /**
     * The low two bits of flags equal 2 when the caller's arguments are unchanged, so if the
     * composer is also skipping, the body is skipped and the emitted nodes stay as they are.
     */
    override fun invoke(composer: Composer, flags: Int): Unit {
        if ((flags and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Tracing runs only while a system trace is active and is closed by the traceEventEnd
            // at the end of this same branch.
            if (isTraceInProgress()) {
                traceEventStart(
                    2057090279,
                    flags,
                    -1,
                    "su.garrotec.ui.screens.ChatScreen.<anonymous>.<anonymous>.<anonymous> (GarrotecChatScreen.kt:2586)"
                )
            }
            // Remembered slots are read back by position, so the pressed state and gesture state
            // must keep being remembered in this order.
            composer.startReplaceGroup(22794117)
            val pressedVar = composer.rememberedValue()
            // Composer.Empty marks the first composition: a false flag is created and stored, and
            // later passes get the same state object back, so a press survives recomposition.
            val pressedState = (if (pressedVar == Composer.Empty) {
                val newPressed = mutableStateOf(false)
                composer.updateRememberedValue(newPressed)
                newPressed
            } else {
                pressedVar
            }) as MutableState<Boolean>
            val intentVar = ComposeHelpers.rememberCached(composer, 22802597)
            // The gesture state starts as null, which hides the popup and leaves the lift at zero.
            val intentState = (if (intentVar == Composer.Empty) {
                val newIntent = mutableStateOf<GestureState?>(null)
                composer.updateRememberedValue(newIntent)
                newIntent
            } else {
                intentVar
            }) as MutableState<GestureState?>
            composer.endReplaceGroup()
            // A different View instance forces the state callback below to be rebuilt.
            val localView = composer.consume(LocalView)
            val currentIntent = intentState.value
            // Progress stays 0 unless both the gesture state and its intent are non-null; an
            // intent progress of 0.5 lifts the inner button by 5 pixels.
            var intentProgress = 0.0f
            if (currentIntent != null) {
                val intent = currentIntent.intent
                if (intent != null) {
                    intentProgress = intent.progress
                }
            }
            val pageIdx = pageIndex.intValue
            // Extra scale for the current page index and the theme's send effect; it multiplies
            // the press scale in the graphics layer.
            val effectScale = composer.call { chatSendEffectKickScale(pageIdx, themeState.value.sendEffect) }
            val pressedState2 = pressedState.value
            // With an effect scale of 1.0, a press shrinks the 40 dp button to about 32.8 dp on
            // screen.
            val targetScale = if (pressedState2) 0.82f else 1.0f
            // Damping ratio 0.4 is underdamped, so the scale overshoots and settles around each
            // target; stiffness 700 sets how fast it moves.
            val animatedScale by animateFloatAsState(
                targetScale,
                spring(0.4f, 700.0f),
                0.0f,
                "sendBtn",
                null,
                composer,
                3120,
                20
            )
            // The outer box gets size 44, while the inner button uses 40 dp.
            var modifier = ComposeHelpers.sizedModifier(44, Modifier.Companion, composer, 22836381)
            // semantics properties lambda
            val semanticsVar = composer.rememberedValue()
            // Created once and never rebuilt, since it has no change keys and only captures the
            // errorText holder.
            val semanticsLambda = if (semanticsVar == Composer.Empty) {
                val lambda = BoundsCallback(9, errorText)
                composer.updateRememberedValue(lambda)
                lambda
            } else {
                semanticsVar
            }
            composer.endReplaceGroup()
            val semanticsModifier = modifier.semantics(false, (semanticsLambda as SemanticsPropertyReceiver.() -> Unit))
            val gestureMap = GestureMap.DEFAULT
            // Tap-only mode is on exactly while errorText holds null.
            val isTapOnly = errorText.value == null
            composer.startReplaceGroup(22847464)
            val hasLocalView = composer.changedInstance(localView)
            var onStateChanged = composer.rememberedValue()
            // Rebuilt on first composition or when the View instance changes; it holds intentState
            // and the View, and pointerGestures calls it with GestureState values.
            if (hasLocalView || onStateChanged == Composer.Empty) {
                val newLambda = StateCallback(intentState, localView, 0)
                composer.updateRememberedValue(newLambda)
                onStateChanged = newLambda
            }
            composer.endReplaceGroup()
            composer.startReplaceGroup(22856541)
            // Kotlin's or on Booleans evaluates both sides, so every changed call runs on each
            // pass; each stores its argument in a slot, and short-circuiting with || would skip
            // slots and misalign later reads.
            val shouldUpdate = composer.changed(replyTarget) or
                    composer.changedInstance(viewModel) or
                    composer.changedInstance(hapticFeedback) or
                    composer.changedInstance(context) or
                    composer.changed(pageIndex) or
                    composer.changed(selectedImage) or
                    composer.changed(lineCount) or
                    composer.changed(messageRepo) or
                    composer.changedInstance(sessionState) or
                    composer.changedInstance(preferences) or
                    composer.changed(isEditing)
            var actionLambda = composer.rememberedValue()
            if (shouldUpdate || actionLambda == Composer.Empty) {
                // The handler for gesture events gets the gesture state holder plus the chat,
                // input and menu states it acts on.
                val newAction = OutcomeHandler(
                    intentState as MutableState<Any?>,
                    viewModel,
                    replyTarget,
                    hapticFeedback,
                    context,
                    errorText,
                    selectedFile,
                    typingStatus,
                    replyPreview,
                    pageIndex,
                    selectedImage,
                    lineCount,
                    messageRepo,
                    sessionState,
                    preferences,
                    isEditing,
                    menuOpen,
                    showEmojiPanel,
                    isDragging,
                    0
                )
                composer.updateRememberedValue(newAction)
                actionLambda = newAction
            }
            composer.endReplaceGroup()
            // Semantics come first in the chain, with gesture detection layered on top.
            val baseGesture = semanticsModifier.pointerGestures(
                gestureMap,
                isTapOnly,
                (onStateChanged as Function1<GestureState?, Unit>),
                (actionLambda as Function1<GestureEvent, Unit>)
            )
            // The outer box node is emitted by hand: a centered measure policy that does not pass
            // minimum constraints down, with the key hash and composition locals captured before
            // the modifier is materialized.
            val maybeCached = maybeCachedBoxMeasurePolicy(Alignment.Center, false)
            val currentHash = composer.compoundKeyHash
            val compositionLocals = composer.currentCompositionLocalMap
            val materialized = composer.materialize(baseGesture)
            val applier = composer.applier
            // invalidApplier fails at once, so node creation never runs without an applier.
            if (applier == null) {
                invalidApplier()
            }
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(ComposeUiNode.Constructor)
            } else {
                composer.useNode()
            }
            val updater = composer
            val setKeyHash = ComposeNodeHelpers.updaterSetup(
                ComposeUiNode.Companion,
                composer,
                maybeCached,
                composer,
                compositionLocals
            )
            // The key hash is written on insertion or when the remembered hash differs; an
            // unchanged hash skips the write.
            val reconcileNeeded = if (composer.inserting) true else composer.rememberedValue() != currentHash
            if (reconcileNeeded) {
                ComposeNodeHelpers.reconcileKey(currentHash, composer, currentHash, setKeyHash)
            }
            // The modifier is set last; the node stays open until the final endNode, so everything
            // emitted below goes inside it.
            Updater<ComposeUiNode>(updater).set(materialized, ComposeUiNode.SetModifier)

            val intentVar2 = intentState.value
            composer.startReplaceGroup(-843408536)
            // At density 2.75 the 64 dp lift becomes 176 pixels, giving IntOffset(0, -176) from
            // the bottom end.
            if (intentVar2 != null) {
                val density = composer.consume(LocalDensity)
                val popupContent = rememberComposableLambda(1337373193, true, ComposeContent2(intentVar2, 6), composer, 54)
                composer.emit {
                    Popup(
                        Alignment.BottomEnd,
                        IntOffset(0, -with(density) { 64.dp.roundToPx() }),
                        content = popupContent as @Composable () -> Unit
                    )
                }
            }
            composer.endReplaceGroup()

            // The emoji-panel branch has its own group, so showing or hiding the menu does not
            // shift the slots of the inner box that follows.
            composer.startReplaceGroup(-843392076)
            // showEmojiPanel must hold a Boolean; a null value makes this cast throw.
            val emojiVisible = showEmojiPanel.value as Boolean
            if (emojiVisible) {
                composer.startReplaceGroup(-843388416)
                // Same eleven keys as the gesture event handler, so this handler is rebuilt under
                // the same conditions.
                val onTapInVar = composer.changed(replyTarget) or
                        composer.changedInstance(viewModel) or
                        composer.changedInstance(hapticFeedback) or
                        composer.changedInstance(context) or
                        composer.changed(pageIndex) or
                        composer.changed(selectedImage) or
                        composer.changed(lineCount) or
                        composer.changed(messageRepo) or
                        composer.changedInstance(sessionState) or
                        composer.changedInstance(preferences) or
                        composer.changed(isEditing)
                var onTapLambda = composer.rememberedValue()
                if (onTapInVar || onTapLambda == Composer.Empty) {
                    // Receives the ChatAction picked in the radial menu, with the panel flag typed
                    // as a Boolean state.
                    val newLambda = ChatActionHandler(
                        showEmojiPanel as MutableState<Boolean>,
                        viewModel,
                        replyTarget,
                        hapticFeedback,
                        context,
                        errorText,
                        selectedFile,
                        typingStatus,
                        replyPreview,
                        pageIndex,
                        selectedImage,
                        lineCount,
                        messageRepo,
                        sessionState,
                        preferences,
                        isEditing,
                        menuOpen,
                        isDragging
                    )
                    composer.updateRememberedValue(newLambda)
                    onTapLambda = newLambda
                }
                val onTapLambdaTyped = onTapLambda as Function1<Any?, Unit>

                // Only captures the showEmojiPanel holder, so it is created once and passed to
                // radialSendMenu as its first argument.
                var onTapOutVar = ComposeHelpers.rememberCached(composer, -843384740)
                if (onTapOutVar == Composer.Empty) {
                    val outLambda = BooleanStateAction(28, showEmojiPanel)
                    composer.updateRememberedValue(outLambda)
                    onTapOutVar = outLambda
                }
                val onTapOutLambda = onTapOutVar as Function0<Unit>
                composer.endReplaceGroup()
                composer.emit { radialSendMenu(onTapOutLambda, onTapLambdaTyped as (ChatAction) -> Unit) }
            }
            composer.endReplaceGroup()

            val buttonSize = 40
            // graphicsLayer changes drawing only: with a press (0.82), an effect scale of 1.1 and
            // progress 0.5, the button is drawn at 0.902 scale and 5 pixels higher but still
            // measures 40 dp.
            val scaledModifier = Modifier
                .size(buttonSize.dp)
                .graphicsLayer(
                    scaleX = animatedScale * effectScale,
                    scaleY = animatedScale * effectScale,
                    translationY = -intentProgress * 10.0f
                )
            // The gradient fills the circle only while errorText is non-null; otherwise the fill
            // is transparent.
            val brush = if (errorText.value != null) {
                Brush.horizontalGradient(
                    listOf(gradientPalette.backgroundBottom, gradientPalette.ownBubbleStart)
                )
            } else {
                SolidColor(Color.Transparent)
            }
            // The background comes after graphicsLayer, so the circle scales and shifts with the
            // button.
            val backgroundModifier = scaledModifier.background(brush, CircleShape)

            // pointerInput lambda
            composer.startReplaceGroup(-843337346)
            // Keyed on seven inputs, a subset of the eleven above, again with a non-short-circuit
            // or.
            val inputVar = composer.changed(replyTarget) or
                    composer.changedInstance(hapticFeedback) or
                    composer.changedInstance(viewModel) or
                    composer.changedInstance(context) or
                    composer.changed(pageIndex) or
                    composer.changed(selectedImage) or
                    composer.changed(lineCount)
            var inputLambda = composer.rememberedValue()
            if (inputVar || inputLambda == Composer.Empty) {
                // Runs in the pointer input coroutine and receives pressedState, which drives the
                // 0.82 target, plus the drag offset and start holders.
                val newLambda: suspend PointerInputScope.() -> Unit = { tapGestureHandler4(
                    pressedState as MutableState<Any?>,
                    hapticFeedback,
                    replyTarget,
                    viewModel,
                    context,
                    errorText,
                    selectedFile,
                    typingStatus,
                    replyPreview,
                    pageIndex,
                    selectedImage,
                    lineCount,
                    dragOffset,
                    dragStart,
                ) }
                composer.updateRememberedValue(newLambda)
                inputLambda = newLambda
            }
            composer.endReplaceGroup()

            // The key is the constant Unit, so no key change ever restarts this pointer input.
            val finalModifier = backgroundModifier.pointerInput(Unit, inputLambda as suspend PointerInputScope.() -> Unit)
            // The inner box repeats the manual node sequence and is nested in the outer box, which
            // is still open.
            val maybeCached2 = maybeCachedBoxMeasurePolicy(Alignment.Center, false)
            val currentHash2 = composer.compoundKeyHash
            val compositionLocals2 = composer.currentCompositionLocalMap
            val materialized2 = composer.materialize(finalModifier)
            val applier2 = composer.applier
            if (applier2 == null) {
                invalidApplier()
            }
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(ComposeUiNode.Constructor)
            } else {
                composer.useNode()
            }
            val updater2 = composer
            val setKeyHash2 = ComposeNodeHelpers.updaterSetup(
                ComposeUiNode.Companion,
                composer,
                maybeCached2,
                composer,
                compositionLocals2
            )
            val shouldReconcile = if (composer.inserting) true else composer.rememberedValue() != currentHash2
            if (shouldReconcile) {
                ComposeNodeHelpers.reconcileKey(currentHash2, composer, currentHash2, setKeyHash2)
            }
            Updater<ComposeUiNode>(updater2).set(materialized2, ComposeUiNode.SetModifier)

            val errorValue = errorText.value
            // The two branches use different group keys, so switching between the check icon and
            // the send mark replaces the content rather than reusing slots.
            if (errorValue != null) {
                composer.startReplaceGroup(-909265)
                val icon = Icons.Default.Check
                val whiteColor = Color.White
                // A 20 dp white check with a null content description, centered in the 40 dp
                // circle.
                Icon(
                    icon,
                    null,
                    Modifier.size(20.dp),
                    whiteColor,
                    composer,
                    3504,
                    0
                )
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(-573349)
                val styleIndex = pageIndex.intValue
                // Otherwise the send mark fills the full 40 dp, styled by the current page index.
                SendButtonKt.SendIconMark(null, buttonSize.dp, styleIndex, composer, 48, 1)
                composer.endReplaceGroup()
            }
            // Closes the inner box; the pulse below goes into the outer box.
            composer.endNode()

            composer.emit {
                // requiredSize makes the pulse measure 96 dp even inside the outer box of size 44,
                // and the overflow is centered.
                ChatSendEffectPulse(pageIndex.intValue, themeState.value.sendEffect, Modifier.requiredSize(96.dp))
            }
            composer.endNode()

            // Ends the trace section opened at the top.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
