/*
 * One restart lambda class that serves two composables. The constructor used sets kind, and invoke
 * reads kind to replay either AccountScreens.Avatar with a String or ChannelScreensKt.HueSelector
 * with a Function1. Both paths pass back the stored level, enabled flag and extra mask. Each path
 * first sets bit 0 of flags and then normalises it.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ComposeCallWrapper2 implements Function2 {

    public final int kind;

    /**
     * Holds a String when kind is 0 and a Function1 when kind is 1. Because invoke casts it by
     * kind, the kind and the type stored here must stay consistent.
     */
    public final Object content;

    public final int level;

    public final boolean enabled;

    public final int flags;

    public final int extraFlags;

   /**
    * Sets kind 1, which selects the HueSelector path.
    */
   public ComposeCallWrapper2(int level, Function1 content, boolean enabled, int flags, int extraFlags) {
      this.kind = 1;
      this.level = level;
      this.content = content;
      this.enabled = enabled;
      this.flags = flags;
      this.extraFlags = extraFlags;
   }

   /**
    * Sets kind 0, which selects the Avatar path. Its parameter order differs from the other
    * constructor: here content comes before level.
    */
   public ComposeCallWrapper2(String content, int level, boolean enabled, int flags, int extraFlags) {
      this.kind = 0;
      this.content = content;
      this.level = level;
      this.enabled = enabled;
      this.flags = flags;
      this.extraFlags = extraFlags;
   }

   public final Object invoke(Object obj, Object obj2) {
      switch (this.kind) {
         case 0:
            Composer composer = (Composer)obj;
            ((Integer)obj2).intValue();
            int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
            AccountScreens.Avatar((String)this.content, this.level, this.enabled, composer, changedFlags, this.extraFlags);
            return Unit.INSTANCE;
         // Any kind other than 0 reaches HueSelector, although the constructors only ever set 1
         // here.
         default:
            composer = (Composer)obj;
            ((Integer)obj2).intValue();
            changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
            ChannelScreensKt.HueSelector(this.level, (Function1)this.content, this.enabled, composer, changedFlags, this.extraFlags);
            return Unit.INSTANCE;
      }
   }
}
