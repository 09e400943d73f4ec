package app.ui.compose

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import app.theme.AppColors

/**
 * Click actions of the channel sort button and its menu, on the menu's open state: kind 17 opens
 * the menu, any other kind (16 after a pick, 18 on dismiss) closes it.
 */
class ClearAction(private val kind: Int, private val menuExpanded: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        menuExpanded.value = kind == 17
    }
}

/** Stores the value it is called with in [state] (kind 15: the picked sort order). */
class FinishAction(private val kind: Int, private val state: MutableState<*>) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        @Suppress("UNCHECKED_CAST")
        (state as MutableState<Any?>).value = value
    }
}

/** The pick handler of the sort menu: it applies the picked order, then closes the menu. */
fun channelSortOrderSelectionHandler(
    onSortOrderChange: (Channel2) -> Unit,
    onMenuDismiss: () -> Unit,
): (Channel2) -> Unit = { order ->
    onSortOrderChange(order)
    onMenuDismiss()
}

/** The items of the channel sort menu, one per order; the current one is bold and checked. */
@Composable
fun ChannelSortMenuContent(currentOrder: Channel2, onOrderSelected: (Channel2) -> Unit) {
    for (order in Channel2.entries) {
        val selected = order == currentOrder
        DropdownMenuItem(
            text = {
                Text(
                    order.title,
                    color = if (selected) AppColors.ThemeAccents.getPrimaryState() else Color.White,
                    fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
                )
            },
            onClick = { onOrderSelected(order) },
            trailingIcon = {
                if (selected) {
                    Icon(Icons.Default.Check, null, tint = AppColors.ThemeAccents.getPrimaryState())
                }
            },
        )
    }
}
