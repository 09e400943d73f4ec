package app.camera2

import androidx.compose.runtime.MutableIntState

/** A tab pill's click: selects tab [index] in [selectedTab]. */
class SelectTabAction(private val index: Int, private val selectedTab: MutableIntState, private val kind: Int) : () -> Unit {
    override fun invoke() {
        selectedTab.intValue = index
    }
}
