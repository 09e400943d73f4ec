/*
 * Renders each child of a row, in order, inside a Box at least 80 dp wide, and hands each child to
 * renderBlock with the shared strings, callbacks, session and settings.
 */
package ui.lios

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import lios.AppSession
import lios.BlockFilter as AppSettings
import lios.FieldCollector
import lios.Row

class FlowRowItemsContent(
    private val uiState: Row,
    private val strings: Map<String, String>,
    private val callbacks: FieldCollector,
    private val session: AppSession,
    private val settings: AppSettings,
) {
    @Composable
    operator fun invoke(p1: FlowRowScope) {
        with(p1) {
            // An empty children list emits no Box at all.
            for (item in uiState.children) {
                Box(modifier = Modifier.widthIn(min = 80.dp)) {
                    renderBlock(item, strings, callbacks, session, settings)
                }
            }
        }
    }
}
