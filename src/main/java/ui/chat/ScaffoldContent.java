/*
 * Stores an EmojiInputState, a Modifier and a changed word so that
 * ChatLivelyEffects.ReactionScreenBurst can be called again through a Composer-and-Integer
 * Function2. All three branches of invoke make the same call with the same arguments, so kind does
 * not affect the result.
 */
package ui.chat;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ScaffoldContent implements Function2 {
   public final EmojiInputState $state;

   public final int $changed;
   public final Modifier modifier;

   public final int kind;

   public ScaffoldContent(EmojiInputState $state, Modifier modifier, int $changed, int kind) {
      this.kind = kind;
      this.$state = $state;
      this.modifier = modifier;
      this.$changed = $changed;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      int kind = this.kind;
      // The Composer cast and the Integer unboxing happen before the switch, so a wrong argument
      // type fails before any branch runs.
      Composer composer = (Composer) composerArg;
      ((Integer) changedArg).intValue();
      switch (kind) {
         case 0: {

            // A stored $changed of 2 reaches updateChangedFlags as 3.
            int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$changed | 1);
            ChatLivelyEffects.ReactionScreenBurst(this.$state, this.modifier, composer, changedFlags);
            return Unit.INSTANCE;

         }
         case 1: {

            int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$changed | 1);
            ChatLivelyEffects.ReactionScreenBurst(this.$state, this.modifier, composer, changedFlags);
            return Unit.INSTANCE;

         }
         default: {

            int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$changed | 1);
            ChatLivelyEffects.ReactionScreenBurst(this.$state, this.modifier, composer, changedFlags);
            return Unit.INSTANCE;

         }
      }
   }
}
