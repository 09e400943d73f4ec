/*
 * Replays ChatLivelyEffects.ReactionSparkBurst (kinds 0 and 1) or GlassComponents.settingsIconTile
 * (kind 2) through a Composer-and-Integer Function2. The object slot modifier carries a Modifier
 * for the first two kinds and an ImageVector for the third.
 */
package ui.chat;

import app.ui.compose.GlassComponents;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class IconContent implements Function2 {
   public final long color;
   public final Object modifier;

   public final int icon;

   public final int changed;

   public final int kind;

   /**
    * Parameters are stored by position, not by name: the third lands in icon and the fourth in
    * changed, and kind is always 2. So new IconContent(vec, c, 3, 0) calls settingsIconTile with 3
    * and forces the flags from 0 to 1.
    */
   public IconContent(ImageVector icon, long color, int changed, int kind) {
      this.kind = 2;
      this.modifier = icon;
      this.color = color;
      this.icon = changed;
      this.changed = kind;
   }

   public IconContent(int icon, long color, Modifier modifier, int changed, int kind) {
      this.kind = kind;
      this.icon = icon;
      this.color = color;
      this.modifier = modifier;
      this.changed = changed;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      switch (kind) {
         // Cases 0 and 1 make the identical call, so the second constructor's kind must be 0 or 1
         // to reach it. A value of 2 or more reaches the default branch, whose cast expects an
         // ImageVector.
         case 0: {
            Composer composer = (Composer) composerArg;
            ((Integer) changedArg).intValue();
            int $changed = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
            ChatLivelyEffects.ReactionSparkBurst(icon, color, (Modifier) modifier, composer, $changed);
            return Unit.INSTANCE;

         }
         case 1: {
            Composer composer = (Composer) composerArg;
            ((Integer) changedArg).intValue();
            int $changed = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
            ChatLivelyEffects.ReactionSparkBurst(icon, color, (Modifier) modifier, composer, $changed);
            return Unit.INSTANCE;

         }
         default: {
            Composer composer = (Composer) composerArg;
            ((Integer) changedArg).intValue();
            int $changed = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
            GlassComponents.settingsIconTile((ImageVector) modifier, color, icon, composer, $changed);
            return Unit.INSTANCE;

         }
      }
   }
}
