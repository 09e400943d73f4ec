/*
 * Updates a shared snapshot list by mode: case 0 replaces its contents with a single offset, and
 * any other index toggles a document id.
 */
package ui.lios

import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.geometry.Offset
import su.garrotec.viewmodel.GarrotecDocument

class SelectionCallback(
    private val list: SnapshotStateList<Any?>,
    private val caseIndex: Int,
) : (Any?) -> Unit {
    override fun invoke(it: Any?) {
        when (caseIndex) {
            0 -> {
                val offset = it as Offset
                list.clear()
                list.add(offset)
            }
            else -> {
                // Toggles the document id in the selection.
                val id = (it as GarrotecDocument).docId
                // remove drops only the first equal id, so repeated calls alternate between adding
                // and removing.
                if (!list.remove(id)) list.add(id)
            }
        }
    }
}
