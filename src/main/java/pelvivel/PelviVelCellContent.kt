/*
 * Renders one each-cell's children as a vertical column and also acts as a (Composer, Int)
 * function, so it can stand where a composable lambda block is expected; invoke just emits
 * Content. Each child is drawn through PelviVelView.PelviVelNodeView with a change callback built
 * by PelviVelInvokeAdapter from onValueChange and values.
 */
package pelvivel

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.attachment.PelviVelInvokeAdapter
import app.ui.compose.emit
import pelvivel.Each as EachNode

class PelviVelCellContent(
    private val cell: EachNode,
    private val theme: PelviVelTheme,
    private val onValueChange: (PelviVelAction) -> Unit,
    private val values: Map<String, Any?>,
) : Function2<Composer, Int, Unit> {
    /** As a composable lambda's block (ComposeScreenContent kind 0 remembers it so). */
    override fun invoke(composer: Composer, changed: Int) = composer.emit { Content() }

    @Composable
    fun Content() {
        // A positive aspect makes the column fill its space; zero or a negative aspect leaves the
        // modifier unchanged.
        val fill: Modifier = if (cell.aspect > 0f) Modifier.fillMaxSize() else Modifier
        Column(
            Modifier.then(fill),
            Arrangement.spacedBy(cell.gap.dp),
            Alignment.Start,
        ) {
            val children: List<BaseNode> = cell.children
            for (child: BaseNode in children) {
                // Keyed on onValueChange and values, so the adapter is rebuilt only when either
                // changes; the cast treats it as a one-argument function.
                val onChange = remember(onValueChange, values) {
                    PelviVelInvokeAdapter(
                        4,
                        onValueChange,
                        values
                    )
                } as (Any?) -> Unit
                // Единственный дочерний узел получает заполнение ячейки
                PelviVelView.PelviVelNodeView(
                    child,
                    theme,
                    onChange,
                    if (children.size == 1) fill else Modifier,
                )
            }
        }
    }

}
