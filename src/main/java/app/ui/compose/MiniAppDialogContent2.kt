/*
 * Composable body that draws a mini-app dialog as a rounded surface filling the full width and 94%
 * of the height. It delegates the surface contents to a MiniAppDialogBody built from the same
 * constructor values.
 */
package app.ui.compose

import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.template.MiniAppPalette
import app.template.Screen
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function2
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.OpenedMiniApp

/**
 * Every constructor value is passed unchanged to MiniAppDialogBody. Only colors is also read here,
 * for the surface colour.
 */
class MiniAppDialogContent2(
    private val appState: Screen?,
    private val colors: MiniAppPalette,
    private val visibleState: MutableState<Boolean>,
    private val expandedState: MutableState<String>,
    private val stateMap: SnapshotStateMap<Any, Any>,
    private val onDismiss: Function0<Unit>,
    private val viewModel: GarrotecViewModel,
    private val app: OpenedMiniApp
) : Function2<Composer, Int, Unit> {
    override fun invoke(p1: Composer, p2: Int) {
        val changed = p2

        // The low two bits of the changed mask equal 0b10 when no inputs changed. If the composer
        // also allows skipping, the whole group is skipped and the previous output is kept.
        // Example: p2 = 6 gives 6 and 3 = 2, so it can skip, while p2 = 1 gives 1 and does not.
        if (((changed and 0x3) == 0x2) && p1.skipping) {
            p1.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                // Trace markers bracket the emitted surface only while a trace is running, and the
                // start and end calls have to stay paired around the content.
                traceEventStart(1839190919, changed, -1, "su.garrotec.ui.screens.MiniAppDialog.<anonymous> (MiniAppScreen.kt:84)")
            }
            // fillMaxHeight(0.94f) takes 94% of the available height, and the 10dp padding is
            // applied inside that size. The content lambda is remembered under a fixed key, so one
            // body instance is reused across recompositions.
            p1.emit { Surface(
                modifier = Modifier.fillMaxWidth().fillMaxHeight(0.94f).padding(10.dp),
                shape = RoundedCornerShape(22.dp),
                color = colors.surface,
                content = rememberComposableLambda(
                    430180898,
                    true,
                    MiniAppDialogBody(appState, colors, visibleState, expandedState, stateMap, onDismiss, viewModel, app)
                ) as @Composable () -> Unit
            ) }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
