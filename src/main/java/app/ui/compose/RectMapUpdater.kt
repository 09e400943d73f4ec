package app.ui.compose

import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect

// mode 0 stores bounds, any other mode stores an offset or clears it on null
class RectMapUpdater(private val bounds: SnapshotStateMap<String, Any?>, private val mode: Int) : (String, Any?) -> Unit {
 /**
  * Every id shares one map, so a bounds entry and an offset entry for the same id overwrite each
  * other.
  */
 override fun invoke(id: String, rect: Any?) {
  when (mode) {
   // In bounds mode a null rect fails the cast instead of removing the entry.
   0 -> bounds[id] = rect as Rect
   else -> if (rect == null) {
    bounds.remove(id)
   } else {
    bounds[id] = rect as Offset
   }
  }
 }
}
