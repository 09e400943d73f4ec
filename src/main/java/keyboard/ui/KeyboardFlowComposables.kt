package keyboard.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import keyboard.KeyBox

/**
 * The typing-flow effects of the keyboard: the effect driver above the strip ([header]), the 2dp
 * speed bar ([stats]) and the sparks over the keys ([overlay]), all read from one [TypingSpeedTracker].
 */
object KeyboardFlowComposables {

    /** Runs the flow effects: counts keystrokes by [key], throws sparks from pressed keys, decays the speed. */
    @Composable
    fun header(flow: TypingSpeedTracker, engine: KeyboardController, boxes: List<KeyBox>, key: Int) {
        LaunchedEffect(flow, engine, key) { keystrokeRecorder(flow, key, engine) }
        LaunchedEffect(engine, boxes, flow) { snapshotCollector(engine, boxes, flow) }
        // Every streak change relaunches the decay loop, which ends by itself when idle.
        LaunchedEffect(flow.streakState.intValue) { FlowDecayAnimation(flow).invoke(this) }
    }

    /** A 2dp bar whose filled width follows the typing speed (0..1). */
    @Composable
    fun stats(flow: TypingSpeedTracker) {
        Box(modifier = Modifier.fillMaxWidth().height(2.dp)) {
            Canvas(modifier = Modifier.fillMaxSize(), onDraw = FlowCanvasDraw(flow, 0))
        }
    }

    /** Sparks thrown from pressed keys; each flies along its angle and fades out over 520 ms. */
    @Composable
    fun overlay(flow: TypingSpeedTracker) {
        if (flow.historyState.isEmpty()) return
        Canvas(modifier = Modifier.fillMaxSize(), onDraw = FlowCanvasDraw(flow, 1))
    }
}
