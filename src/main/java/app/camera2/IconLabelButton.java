/*
 * Re-invokes one of two tile-like composables with the same captured icon, label, subtitle, accent
 * list, modifier and click callback. The constructor used fixes kind: the first leads to
 * MediaSheetUi.bigTile and the second to ChannelActions.attachmentNavCard. Both targets take the
 * changed flags first, then the composer, then the remaining fields in one shared order.
 */
package app.camera2;

import app.ui.compose.ChannelActions;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class IconLabelButton implements Function2 {
   public final int $changed;
   public final Function0 onClick;
   public final int kind;
   public final ImageVector imageVector;
   public final String label;
   public final String subtitle;
   public final List accent;
   public final Modifier modifier;

   public IconLabelButton(ImageVector imageVector, String label, String subtitle, List accent, Modifier modifier, Function0 onClick, int changed) {
      this.kind = 0;
      this.imageVector = imageVector;
      this.label = label;
      this.subtitle = subtitle;
      this.accent = accent;
      this.modifier = modifier;
      this.onClick = onClick;
      this.$changed = changed;
   }

   /**
    * This differs from the first constructor only in parameter order. The stored fields are the
    * same, so only the chosen target changes.
    */
   public IconLabelButton(String label, String subtitle, ImageVector imageVector, List accent, Function0 onClick, Modifier modifier, int changed) {
      this.kind = 1;
      this.label = label;
      this.subtitle = subtitle;
      this.imageVector = imageVector;
      this.accent = accent;
      this.onClick = onClick;
      this.modifier = modifier;
      this.$changed = changed;
   }

   /**
    * The second argument is ignored, and each branch sets the lowest bit of the captured flags
    * before the call.
    */
   public final Object invoke(Object composer, Object changedArg) {
      int changedFlags;
      switch(this.kind) {
      case 0:
         MediaSheetUi.bigTile(RecomposeScopeImplKt.updateChangedFlags(this.$changed | 1), (Composer)composer, this.modifier, this.imageVector, this.label, this.subtitle, this.accent, this.onClick);
         return Unit.INSTANCE;
      default:
         changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$changed | 1);
         ChannelActions.attachmentNavCard(changedFlags, (Composer)composer, this.modifier, this.imageVector, this.label, this.subtitle, this.accent, this.onClick);
         return Unit.INSTANCE;
      }
   }
}
