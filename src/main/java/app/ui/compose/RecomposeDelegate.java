/*
 * Restart callback that re-runs Constants.SharePayloadGrid with the stored payload, state map,
 * width and changed mask; both variants make the same call.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.snapshots.SnapshotStateMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.share.SharePayload;

public final class RecomposeDelegate implements Function2 {
   public final int variant;
   public final SharePayload state;
   public final SnapshotStateMap map;
   public final float width;
   public final int flags;

   public RecomposeDelegate(SharePayload state, SnapshotStateMap map, float width, int flags, int variant) {
      this.variant = variant;
      this.state = state;
      this.map = map;
      this.width = width;
      this.flags = flags;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      int variant = this.variant;
      Composer composer = (Composer)composerArg;
      ((Number)changedArg).intValue();
      switch (variant) {
         case 0:
            // The runtime's changed argument is discarded. OR-ing 1 into the saved mask forces the
            // grid to recompose instead of skipping, and updateChangedFlags adapts the
            // per-argument bits for a restarted call.
            Constants.SharePayloadGrid(this.state, this.map, this.width, composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
            return Unit.INSTANCE;
         default:
            Constants.SharePayloadGrid(this.state, this.map, this.width, composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
            return Unit.INSTANCE;
      }
   }
}
