package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Re-invokes settingsOutlinedButton with the captured label, modifier, icon, tint and click
 * handler. The composer's changed argument is read and discarded; the saved changedBits with bit 0
 * set goes through updateChangedFlags, and extraBits is passed on unchanged.
 */
public final class LabeledIconContent2 implements Function2 {
   public final String label;
   public final Modifier modifier;
   public final ImageVector icon;
   public final long tint;
   public final Function0 onClick;
   public final int changedBits;
   public final int extraBits;

   public LabeledIconContent2(String label, Modifier modifier, ImageVector icon, long tint, Function0 onClick, int changedBits, int extraBits) {
      this.label = label;
      this.modifier = modifier;
      this.icon = icon;
      this.tint = tint;
      this.onClick = onClick;
      this.changedBits = changedBits;
      this.extraBits = extraBits;
   }

   public final Object invoke(Object composerArg, Object changedArg) {
      Composer composer = (Composer)composerArg;
      ((Number)changedArg).intValue();
      // extraBits skips updateChangedFlags and goes through exactly as it was given to the
      // constructor.
      GlassComponents.settingsOutlinedButton(this.label, this.modifier, this.icon, this.tint, this.onClick, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedBits | 1), this.extraBits);
      return Unit.INSTANCE;
   }
}
