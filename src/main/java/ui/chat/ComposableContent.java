/*
 * Replays either MusicLiveKt.liveWave (kind 0) or LinkScreens.fileThumb (kind 1) through a
 * Composer-and-Integer Function2, with the constructor choosing kind. The object slot waveModifier
 * holds a Modifier or a FolderFile to match, and the two changed words swap roles between kinds.
 */
package ui.chat;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import app.link.FolderFile;
import app.call.ui.LinkScreens;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ComposableContent implements Function2 {
   public final float curMobile;
   public final boolean inLongTap;

   public final Object waveModifier;

   public final int changed;

   /**
    * For kind 0 this is the word forced and rebuilt in invoke, while changed is passed as a plain
    * argument. For kind 1 the roles are reversed, and this word goes last, after the rebuilt
    * flags.
    */
   public final int changed1;

   public final int kind;

   public ComposableContent(float curMobile, boolean inLongTap, Modifier waveModifier, int changed, int changed1) {
      this.kind = 0;
      this.curMobile = curMobile;
      this.inLongTap = inLongTap;
      this.waveModifier = waveModifier;
      this.changed = changed;
      this.changed1 = changed1;
   }

   public ComposableContent(FolderFile item, float curMobile, boolean inLongTap, int changed, int changed1) {
      this.kind = 1;
      this.waveModifier = item;
      this.curMobile = curMobile;
      this.inLongTap = inLongTap;
      this.changed = changed;
      this.changed1 = changed1;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      int kind = this.kind;
      Composer composer = (Composer) composerArg;
      ((Integer) changedArg).intValue();
      switch (kind) {
         case 0: {

            // Example for kind 0: a changed1 of 4 becomes 5 before updateChangedFlags, and changed
            // reaches liveWave unchanged as its fourth argument.
            int $changed = RecomposeScopeImplKt.updateChangedFlags(this.changed1 | 1);
            MusicLiveKt.liveWave(this.curMobile, this.inLongTap, (Modifier) this.waveModifier, this.changed, composer, $changed);
            return Unit.INSTANCE;

         }
         default: {

            int $changed = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
            LinkScreens.fileThumb((FolderFile) this.waveModifier, this.curMobile, this.inLongTap, composer, $changed, this.changed1);
            return Unit.INSTANCE;

         }
      }
   }
}
