/*
 * Holds every argument of a single NeonIconButton call, and when invoked with a Composer it calls
 * ChatNeonKt.NeonIconButton again with the same values. Only the first change mask gets the force
 * bit; the second passes through updateChangedFlags without it, and index is forwarded as stored.
 */
package ui.chat;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class IconLambda implements Function2 {
   public final ImageVector icon;
   public final String label;
   public final NeonPalette theme;
   public final Function0 onClick;
   public final Modifier modifier;
   /**
    * tint is a raw long while color is a Color object, and invoke() forwards both exactly as they
    * were given.
    */
   public final long tint;
   public final boolean enabled;
   public final float width;
   public final float height;
   public final Color color;
   public final int changedFlags;
   public final int changedFlags1;
   /**
    * This trailing int is passed last, after both masks, and does not go through
    * updateChangedFlags.
    */
   public final int index;
   public final Function0 onDismiss;

   public IconLambda(ImageVector icon, String label, NeonPalette theme, Function0 onClick, Modifier modifier, long tint, boolean enabled, float width, float height, Color color, Function0 onDismiss, int changedFlags, int changedFlags1, int index) {
      this.icon = icon;
      this.label = label;
      this.theme = theme;
      this.onClick = onClick;
      this.modifier = modifier;
      this.tint = tint;
      this.enabled = enabled;
      this.width = width;
      this.height = height;
      this.color = color;
      this.onDismiss = onDismiss;
      this.changedFlags = changedFlags;
      this.changedFlags1 = changedFlags1;
      this.index = index;
   }

   @Override
   public final Object invoke(Object composerArg, Object changed) {
      Composer composer = (Composer)composerArg;
      ((Integer)changed).intValue();
      // The force bit goes on the first mask only; the changed argument was unboxed above, but its
      // value is dropped.
      int flags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
      int flags1 = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags1);
      String label = this.label;
      Function0 onDismiss = this.onDismiss;
      int index = this.index;
      ChatNeonKt.NeonIconButton(this.icon, label, this.theme, this.onClick, this.modifier, this.tint, this.enabled, this.width, this.height, this.color, onDismiss, composer, flags, flags1, index);
      return Unit.INSTANCE;
   }
}
