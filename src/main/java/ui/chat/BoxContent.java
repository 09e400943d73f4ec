/*
 * Stores a BoxScopeInstance receiver, a down flag and a changed word so that
 * MusicLiveKt.floatingNotes can be called again through a Composer-and-Integer Function2. Both
 * branches of invoke make the same call.
 */
package ui.chat;

import androidx.compose.foundation.layout.BoxScopeInstance;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class BoxContent implements Function2 {
   public final BoxScopeInstance $this$GlowPlayButton;
   public final boolean $down;

   public final int $changed;

   public final int kind;

   public BoxContent(BoxScopeInstance $this$GlowPlayButton, boolean $down, int $changed, int kind) {
      this.kind = kind;
      this.$this$GlowPlayButton = $this$GlowPlayButton;
      this.$down = $down;
      this.$changed = $changed;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      int kind = this.kind;
      // The casts run before the switch, so an argument of the wrong type throws
      // ClassCastException whatever kind holds.
      Composer composer = (Composer) composerArg;
      ((Integer) changedArg).intValue();
      switch (kind) {
         case 0: {

            // A stored changed of 0 reaches updateChangedFlags as 1.
            int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$changed | 1);
            MusicLiveKt.floatingNotes(this.$this$GlowPlayButton, this.$down, composer, changedFlags);
            return Unit.INSTANCE;

         }
         default: {

            int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$changed | 1);
            MusicLiveKt.floatingNotes(this.$this$GlowPlayButton, this.$down, composer, changedFlags);
            return Unit.INSTANCE;

         }
      }
   }
}
