/*
 * Registers a laid-out element as a cat perch using its bounds in the root, and rewrites the
 * registry entry only when the perch has changed.
 */
package app.cat

import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInRoot
import kotlin.math.abs

class CatPerchBoundsListener(
    private val sagPx:Float,
    private val kind:PerchKind,
    private val registry:PerchState,
    private val perchId:String,
    private val alignEnd:Boolean):Function1<LayoutCoordinates,kotlin.Unit>{
    override operator fun invoke(coordinates:LayoutCoordinates){
      if(!coordinates.isAttached)return
      val bounds=coordinates.boundsInRoot()
      // Zero-size bounds are skipped, leaving any earlier entry for this id in place.
      if(bounds.width<=0f||bounds.height<=0f)return
      val perch=CatPerch(perchId,bounds,sagPx,alignEnd,kind)
      // A shift of 0.3 px on every edge counts as unchanged, while a shift of 0.5 px on any one
      // edge re-registers.
      val previous=registry.perches[perchId]
      // only re-register when something moved by at least half a pixel or changed
      if(previous==null||previous.sagPx!=sagPx||previous.alignEnd!=alignEnd||previous.kind!=kind||!(abs(previous.bounds.left-bounds.left)<.5f)||!(abs(previous.bounds.top-bounds.top)<.5f)||!(abs(previous.bounds.right-bounds.right)<.5f)||!(abs(previous.bounds.bottom-bounds.bottom)<.5f))registry.perches[perchId]=perch
    }
}
