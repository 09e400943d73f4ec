/*
 * Replays one of two composables with stored arguments. Kind 0 calls
 * MusicLiveKt.musicPresenceAvatar with a String, and kind 1 calls
 * VideoPlayerGlassKt.glowPlayButton with a Function0. The constructor used fixes kind, and invoke
 * casts the shared content slot back to the type that constructor accepted.
 */
package ui.chat;

import app.ui.compose.VideoPlayerGlassKt;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ButtonContent implements Function2 {
   public final float curMobile;
   public final boolean inLongTap;
   public final boolean p1;
   /**
    * Holds a String when kind is 0 and a Function0 when kind is 1. The casts in invoke depend on
    * this pairing.
    */
   public final Object content;

   public final int changed;

   public final int kind;

   public ButtonContent(String content, boolean inLongTap, boolean p1, float curMobile, int changed) {
      this.kind = 0;
      this.content = content;
      this.inLongTap = inLongTap;
      this.p1 = p1;
      this.curMobile = curMobile;
      this.changed = changed;
   }

   public ButtonContent(float curMobile, boolean inLongTap, boolean p1, Function0 content, int changed) {
      this.kind = 1;
      this.curMobile = curMobile;
      this.inLongTap = inLongTap;
      this.p1 = p1;
      this.content = content;
      this.changed = changed;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      // Only 0 and 1 are ever set, so the default branch serves kind 1.
      switch (this.kind) {
         case 0: {
            Composer composer = (Composer) composerArg;
            ((Integer) changedArg).intValue();
            int $changed = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
            // The two calls take the same stored values in a different order. The String leads
            // here, while glowPlayButton takes curMobile first and the Function0 fourth.
            MusicLiveKt.musicPresenceAvatar((String) this.content, this.inLongTap, this.p1, this.curMobile, composer, $changed);
            return Unit.INSTANCE;

         }
         default: {
            Composer composer = (Composer) composerArg;
            ((Integer) changedArg).intValue();
            int $changed = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
            VideoPlayerGlassKt.glowPlayButton(this.curMobile, this.inLongTap, this.p1, (Function0) this.content, composer, $changed);
            return Unit.INSTANCE;

         }
      }
   }
}
