/*
 * Composable lambda body that draws a full-size IconButton showing PrevMatchArrow(count), enabled
 * only when count is above zero. The click handler is a ListScrollAction in mode 0, built from the
 * list state, the counter, visible and pinned states, the scope and the view model, so a click
 * works on scroll state owned by the caller. The handler is kept in the composer's remembered slot
 * and rebuilt only when viewModel, scope or listState change. When a trace is active, start and
 * end trace events bracket the work.
 */
package app.ui.compose

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import kotlinx.coroutines.CoroutineScope
import su.garrotec.viewmodel.GarrotecViewModel

class IconButtonContent(
    private val count: Int,
    private val viewModel: GarrotecViewModel,
    private val scope: CoroutineScope,
    private val listState: LazyListState,
    private val counterState: MutableIntState,
    private val visibleState: MutableState<Long?>,
    private val pinnedState: MutableState<Long?>,
) : (Composer, Int) -> Unit {
    override fun invoke(
        composer: Composer,
        integer: Int,
    ) {
        var part = integer
        // When the low two bits of integer equal 2 and the composer is skipping, nothing is
        // recomposed and the previous output is kept.
        if ((part and 3) ==
            2 &&
            composer.skipping
        ) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -1560287895,
                    part,
                    -1,
                    "su.garrotec.ui.screens.ChatScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GarrotecChatScreen.kt:2122)",
                )
            }
            // A count of 0 or less disables the button, so the arrow cannot fire a scroll when
            // nothing matches.
            val enabled = count > 0
            val modifier = Modifier.fillMaxSize()
            composer.startReplaceGroup(313469015)

            // Each check is true if its value differs from the one seen in the last composition.
            // Any difference rebuilds the handler, so it never holds an old scope or list state.
            // The three mutable states are not checked.
            val result = composer.changedInstance(viewModel) or
                    composer.changedInstance(scope) or
                    composer.changed(listState)
            val value = composer.rememberedValue()
            var result_1 = value

            // Empty means no value is stored yet, as on the first composition, so the handler is
            // built even when nothing changed.
            if (result || value == Composer.Companion.Empty) {
                ListScrollAction(
                    0,
                    listState,
                    counterState,
                    visibleState,
                    pinnedState,
                    scope,
                    viewModel,
                    ).also { result_1 = it }

                composer.updateRememberedValue(value = result_1)
            }

            // The remembered slot is untyped, so the cast is needed. It holds because only a
            // ListScrollAction is ever stored in this group.
            @Suppress("UNCHECKED_CAST")
            val value_1 = result_1 as () -> Unit

            composer.endReplaceGroup()

            composer.emit { IconButton(
                onClick = value_1,
                modifier = modifier,
                enabled = enabled,
                content = rememberComposableLambda(
                    -533564090,
                    true,
                    { c: Composer, _: Int -> c.emit { PrevMatchArrow(count) } },
                    composer,
                    54,
                    ) as @Composable () -> Unit,
                ) }

            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
