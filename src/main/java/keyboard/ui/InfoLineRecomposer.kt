/*
 * Three composable functions written directly against the Composer API, all driven by a
 * TypingSpeedTracker. SparkLayer draws a full-size canvas only while the tracker's history is
 * non-empty. FlowBar lays out a full-width, 2dp-tall box that holds a canvas. TypingFlowDriver
 * starts three effects: a keystroke recorder keyed by key, a snapshot collector keyed by engine
 * and boxes, and FlowDecayAnimation keyed by the current streak. Each function opens a restart
 * group and folds its parameters' change bits into one mask. It skips its body when the composer
 * is skipping and every parameter reports unchanged, then passes a rerun object to the restart
 * scope.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package keyboard.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.runtime.Composer
import app.ui.compose.LaunchedEffect
import app.ui.compose.emit
import androidx.compose.runtime.Updater
import app.ui.compose.currentCompositeKeyHash
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.dp
import app.ui.compose.Layouts.ComposeHelpers
import app.camera.usecase.ComposeUtils
import pelvivel.ComposableCallWrapper
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import keyboard.KeyBox

object InfoLineRecomposer {
    fun SparkLayer(flow: TypingSpeedTracker, composer: Composer, changed: Int) {
        val composer2 = composer.startRestartGroup(1076546860)
        // Bits 1–2 (mask 6) hold flow's change state. When the caller left them at zero, they are
        // filled from changedInstance: 4 for a new instance, 2 for the same one. Example: changed
        // = 0 with the same tracker gives changed2 = 2.
        val changed2 = (if ((changed and 6) == 0) {
            (if (composer2.changedInstance(flow)) 4 else 2) or changed
        } else {
            changed
        })
        // With changed2 = 2, the masked value (2 and 3) equals 2, so a skipping composer leaves
        // the whole body as it was. A set bit 0, or flow reported as 4, makes the body run.
        if ((changed2 and 3) == 2 && composer2.skipping) {
            composer2.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    1076546860,
                    changed2,
                    -1,
                    "su.garrotec.ui.keyboard.SparkLayer (KeyboardFlow.kt:156)"
                )
            }
            // With no history there is nothing to draw, so the trace is closed and the restart
            // group is ended before returning. The canvas path below is never entered.
            if (flow.historyState.isEmpty()) {
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
                val endRestartGroup = composer2.endRestartGroup()
                if (endRestartGroup != null) {
                    // The restart scope receives ComposeContentFunction built from flow and the
                    // caller's original changed, with last argument 1 on this early path and 2 on
                    // the normal path further down.
                    endRestartGroup.updateScope(ComposeContentFunction(flow, changed, 1) as (Composer, Int) -> Unit)
                    return
                }
                return
            }
            val m = Modifier.fillMaxSize()
            composer2.startReplaceGroup(-1678917522)
            val changed3 = composer2.changedInstance(flow)
            // The draw lambda is remembered. It is rebuilt only when a different tracker instance
            // arrives or nothing is stored yet (Composer.Empty on first composition), so
            // recompositions with the same flow reuse one FlowCanvasDraw.
            var rememberedValue = composer2.rememberedValue()
            if (changed3 || rememberedValue == Composer.Empty) {
                rememberedValue = FlowCanvasDraw(flow, 1)
                composer2.updateRememberedValue(rememberedValue)
            }
            if (ComposeUtils.canvasTraceInProgress(
                    composer2,
                    m,
                    rememberedValue as Function1<DrawScope, Unit>,
                    composer2,
                    6
                )
            ) {
                traceEventEnd()
            }
        }
        val endRestartGroup2 = composer2.endRestartGroup()
        if (endRestartGroup2 != null) {
            endRestartGroup2.updateScope(ComposeContentFunction(flow, changed, 2) as (Composer, Int) -> Unit)
        }
    }

    /* Полоса-статус: тонкая линейка высотой 2dp. */
    fun FlowBar(flow: TypingSpeedTracker, composer: Composer, changed: Int) {
        val composer2 = composer.startRestartGroup(385062551)
        // Same change-bit handling as SparkLayer: only flow is tracked, in bits 1–2.
        val changed2 = (if ((changed and 6) == 0) {
            (if (composer2.changedInstance(flow)) 4 else 2) or changed
        } else {
            changed
        })
        if ((changed2 and 3) == 2 && composer2.skipping) {
            composer2.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    385062551,
                    changed2,
                    -1,
                    "su.garrotec.ui.keyboard.FlowBar (KeyboardFlow.kt:179)"
                )
            }
            val m = Modifier.fillMaxWidth().height(2.dp)
            val topStart = Alignment.TopStart
            // Box-style measure policy that aligns children to the top start; false is its
            // propagate-min-constraints flag.
            val maybeCachedBoxMeasurePolicy = maybeCachedBoxMeasurePolicy(topStart, false)
            // The key hash and composition locals are read before the node starts, so they
            // describe this position and can be stored on the node.
            val compositeKeyHash = currentCompositeKeyHash(composer2, 0)
            val currentCompositionLocalMap = composer2.currentCompositionLocalMap
            val obtainModifier = composer2.materialize(m)
            val companion = ComposeUiNode
            val constructorLambda = companion.Constructor
            if (composer2.applier == null) {
                invalidApplier()
            }
            composer2.startReusableNode()
            // On first composition a new layout node is created from ComposeUiNode.Constructor; on
            // later passes the node already in this slot is reused.
            if (composer2.inserting) {
                composer2.createNode(constructorLambda)
            } else {
                composer2.useNode()
            }
            val nodeComposer =
                composer2
            val materialized = ComposeHelpers.ComposeNodeHelper.setMeasurePolicyAndLocals(
                companion, nodeComposer, maybeCachedBoxMeasurePolicy, nodeComposer, currentCompositionLocalMap
            )
            // The key hash is written on insert, or when the remembered value no longer matches,
            // so an unchanged node is not rewritten on every pass.
            if (nodeComposer.inserting || nodeComposer.rememberedValue() != compositeKeyHash) {
                ComposeHelpers.ComposeNodeHelper.setCompositeKeyHash(
                    compositeKeyHash, nodeComposer, compositeKeyHash, materialized
                )
            }
            Updater<ComposeUiNode>(nodeComposer).set(obtainModifier, companion.SetModifier)
            val canvasModifier = Modifier.fillMaxSize()
            composer2.startReplaceGroup(977237598)
            val changed3 = composer2.changedInstance(flow)
            var rememberedValue = composer2.rememberedValue()
            // Remembered the same way as SparkLayer's lambda, but FlowCanvasDraw gets 0 as its
            // second argument here.
            if (changed3 || rememberedValue == Composer.Empty) {
                rememberedValue = FlowCanvasDraw(flow, 0)
                composer2.updateRememberedValue(rememberedValue)
            }
            composer2.endReplaceGroup()
            composer2.emit { Canvas(canvasModifier, rememberedValue as Function1<DrawScope, Unit>) }
            // Closes the node opened by startReusableNode; the canvas emitted above is its only
            // content.
            composer2.endNode()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
        val endRestartGroup = composer2.endRestartGroup()
        if (endRestartGroup != null) {
            endRestartGroup.updateScope(ComposeContentFunction(flow, changed, 0) as (Composer, Int) -> Unit)
        }
    }

    /* Запускает эффекты набора: по ключу, по движку с полями и затухание потока. */
    fun TypingFlowDriver(
        flow: TypingSpeedTracker,
        engine: KeyboardController,
        boxes: List<Any?>,
        key: Int,
        composer: Composer, changed: Int,
    ) {
        val composer2 = composer.startRestartGroup(1304905867)
        // Each parameter owns a three-bit slot in the mask: flow in 6, engine in 48, boxes in 384
        // and key in 3072. Unset slots are filled with the changed value (4, 32, 256, 2048) or the
        // same value (2, 16, 128, 1024).
        var realKey = if ((changed and 6) == 0) {
            (if (composer2.changedInstance(flow)) 4 else 2) or changed
        } else {
            changed
        }
        realKey = if ((changed and 48) == 0) {
            realKey or (if (composer2.changedInstance(engine)) 32 else 16)
        } else {
            realKey
        }
        realKey = if ((changed and 384) == 0) {
            realKey or (if (composer2.changedInstance(boxes)) 256 else 128)
        } else {
            realKey
        }
        // key is compared by value through changed(key), not by instance identity.
        if ((changed and 3072) == 0) {
            realKey = (if (composer2.changed(key)) 2048 else 1024) or realKey
        }
        // 1171 selects bit 0 plus the low reported bits of every slot. 1170 = 2 + 16 + 128 + 1024
        // means all four parameters are reported as the same and no run is forced. Example:
        // changed = 0 with nothing new gives realKey = 1170, so a skipping composer skips all
        // three effects.
        if ((realKey and 1171) == 1170 && composer2.skipping) {
            composer2.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    1304905867, realKey, -1,
                    "su.garrotec.ui.keyboard.TypingFlowDriver (KeyboardFlow.kt:127)"
                )
            }
            val integerValue = key
            composer2.startReplaceGroup(1240750871)
            var changed2 = composer2.changedInstance(flow)
            // (realKey and 7168) == 2048 holds when key's slot says changed, so a new key rebuilds
            // the recorder just as a new flow or engine instance does.
            changed2 = changed2 or ((realKey and 7168) == 2048)
            changed2 = changed2 or composer2.changedInstance(engine)
            var rememberedValue2 = composer2.rememberedValue()
            if (changed2 || rememberedValue2 == Composer.Empty) {
                rememberedValue2 = KeystrokeRecorder(flow, key, engine)
                composer2.updateRememberedValue(rememberedValue2)
            }
            val recordKeystrokes = rememberedValue2 as suspend CoroutineScope.() -> Unit
            composer2.endReplaceGroup()
            // realKey shr 9 and 14 moves key's slot (bits 10–12) down to bits 1–3, the slot of
            // LaunchedEffect's first argument. Example: 2048 shr 9 = 4 marks the key as changed,
            // and 1024 shr 9 = 2 marks it as the same.
            LaunchedEffect(
                integerValue,
                recordKeystrokes, composer2, realKey shr 9 and 14
            )
            composer2.startReplaceGroup(1240757293)
            var changed3 = composer2.changedInstance(engine)
            changed3 = changed3 or composer2.changedInstance(boxes)
            changed3 = changed3 or composer2.changedInstance(flow)
            var rememberedValue4 = composer2.rememberedValue()
            if (changed3 || rememberedValue4 == Composer.Empty) {
                // Rebuilt whenever engine, boxes or flow is a new instance.
                rememberedValue4 = SnapshotCollector(engine, boxes as List<KeyBox>, flow)
                composer2.updateRememberedValue(rememberedValue4)
            }
            val collectSnapshots = rememberedValue4 as suspend CoroutineScope.() -> Unit
            composer2.endReplaceGroup()
            // realKey shr 3 and 126 shifts engine's slot (bits 4–6) to bits 1–3 and boxes' slot
            // (bits 7–9) to bits 4–6, the first two argument slots. Example: engine same (16) and
            // boxes changed (256) give 2 + 32 = 34.
            LaunchedEffect(
                engine, boxes,
                collectSnapshots, composer2,
                realKey shr 3 and 126
            )
            // The streak value read here becomes the decay effect's key. The FlowDecayAnimation
            // object itself is kept as long as the same tracker instance is passed.
            val integerValue2 = flow.streakState.intValue
            composer2.startReplaceGroup(1240774874)
            val changed5 = composer2.changedInstance(flow)
            var rememberedValue6 = composer2.rememberedValue()
            if (changed5 || rememberedValue6 == Composer.Empty) {
                rememberedValue6 = FlowDecayAnimation(flow)
                composer2.updateRememberedValue(rememberedValue6)
            }
            val decayStreak = rememberedValue6 as suspend CoroutineScope.() -> Unit
            composer2.endReplaceGroup()
            // 0 leaves the change bits for the streak key and the block unset.
            LaunchedEffect(
                Integer.valueOf(integerValue2),
                decayStreak, composer2, 0
            )

            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
        val endRestartGroup = composer2.endRestartGroup()
        if (endRestartGroup != null) {
            // ComposableCallWrapper receives every argument plus the caller's original changed,
            // not the merged mask.
            endRestartGroup.updateScope(ComposableCallWrapper(flow, engine, boxes, key, changed, 1) as (Composer, Int) -> Unit)
        }
    }
}
