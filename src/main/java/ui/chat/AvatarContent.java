/*
 * Packages the arguments of one SecretSymbolEffects.SecretSymbolEffectOverlay call as a Function2
 * of a Composer and an Integer, so the overlay can be run again with the same inputs. The
 * constructor stores the values. invoke casts the Composer, rebuilds the changed flags from the
 * stored word, makes the call and returns Unit.
 */
package ui.chat;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class AvatarContent implements Function2 {
   public final int initial;
   public final SecretSymbolEffect color;
   public final long modifier;
   public final Modifier style;

   /**
    * Flag word given to the first call. invoke never reads the Integer it receives and rebuilds
    * its flags from this instead.
    */
   public final int changed;

   /**
    * Handed through untouched as the overlay's final argument, after the rebuilt flags.
    */
   public final int defaults;

   /**
    * Every case of invoke, the default included, makes the identical overlay call, so any value
    * gives the same result.
    */
   public final int kind;

   public AvatarContent(int initial, SecretSymbolEffect color, long modifier, Modifier style, int changed, int defaults, int kind) {
      this.kind = kind;
      this.initial = initial;
      this.color = color;
      this.modifier = modifier;
      this.style = style;
      this.changed = changed;
      this.defaults = defaults;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      switch (kind) {
         case 0: {
            Composer composer = (Composer) composerArg;
            ((Integer) changedArg).intValue();

            // Bit 0 is ORed in first. A stored 6 (binary 110) reaches updateChangedFlags as 7.
            int $changed = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
            SecretSymbolEffects.SecretSymbolEffectOverlay(initial, color, modifier, style,composer,$changed, defaults);
            return Unit.INSTANCE;

         }
         case 1: {
            Composer composer = (Composer) composerArg;
            ((Integer) changedArg).intValue();

            int $changed = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
            SecretSymbolEffects.SecretSymbolEffectOverlay(initial, color, modifier, style,composer,$changed, defaults);
            return Unit.INSTANCE;

         }
         case 2: {
            Composer composer = (Composer) composerArg;
            ((Integer) changedArg).intValue();

            int $changed = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
            SecretSymbolEffects.SecretSymbolEffectOverlay(initial, color, modifier, style,composer,$changed, defaults);
            return Unit.INSTANCE;

         }
         default: {
            Composer composer = (Composer) composerArg;
            ((Integer) changedArg).intValue();

            int $changed = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
            SecretSymbolEffects.SecretSymbolEffectOverlay(initial, color, modifier, style,composer,$changed, defaults);
            return Unit.INSTANCE;

         }
      }
   }
}
