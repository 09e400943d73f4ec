/*
 * Restart callback that re-invokes AuthGlassKt.AuthField with the label, click callback,
 * description, icon, enabled and selected values captured when the field was composed.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class LabeledIconContent implements Function2 {
   public final ImageVector icon;
   public final String description;
   public final String label;
   public final Function1 onClick;
   public final boolean enabled;
   public final boolean selected;
   public final int extraFlags;
   public final int changedFlags;
   /**
    * Passed to AuthField ahead of the composer, while extraFlags follows the changed mask. The
    * constructor puts changedFlags between them, so the two ints must not be swapped when building
    * this.
    */
   public final int flags;

   public LabeledIconContent(String label, Function1 onClick, String description, ImageVector icon, boolean enabled, boolean selected, int flags, int changedFlags, int extraFlags) {
      this.label = label;
      this.onClick = onClick;
      this.description = description;
      this.icon = icon;
      this.enabled = enabled;
      this.selected = selected;
      this.flags = flags;
      this.changedFlags = changedFlags;
      this.extraFlags = extraFlags;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      Composer composer = (Composer)composerArg;
      ((Number)changedArg).intValue();
      // The runtime's changed argument is read and discarded; setting the lowest bit on the saved
      // mask forces AuthField to run rather than skip.
      int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
      String description = this.description;
      int flags = this.flags;
      int extraFlags = this.extraFlags;
      AuthGlassKt.AuthField(this.label, this.onClick, description, this.icon, this.enabled, this.selected, flags, composer, updatedFlags, extraFlags);
      return Unit.INSTANCE;
   }
}
