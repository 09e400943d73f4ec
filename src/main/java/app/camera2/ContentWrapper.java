/*
 * Re-invokes one of two composables, chosen by kind, and kind is fixed by the constructor used.
 * Kind 0 re-invokes RoundButton with a click callback, dirty flags, its content lambda and a
 * default mask. Kind 1 re-invokes galleryTopBar with two ints, a callback and a modifier. The same
 * five fields carry different meanings for each kind.
 */
package app.camera2;

import app.ui.compose.VideoPlayerGlassKt;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ContentWrapper implements Function2 {
   public final int $$dirty;
   public final Function0 $shutterClick;
   public final Object content;
   public final int flags;
   public final int kind;
   // default mask for kind 0, changed flags for kind 1
   public final int mask;

   public ContentWrapper(Function0 shutterClick, int $$dirty, ComposableLambda composableLambda, int changed, int mask) {
      this.kind = 0;
      this.$shutterClick = shutterClick;
      this.$$dirty = $$dirty;
      this.content = composableLambda;
      this.flags = changed;
      this.mask = mask;
   }

   public ContentWrapper(int changed, int flags, Function0 shutterClick, Modifier modifier, int mask) {
      this.kind = 1;
      this.$$dirty = changed;
      this.flags = flags;
      this.$shutterClick = shutterClick;
      this.content = modifier;
      this.mask = mask;
   }

   public final Object invoke(Object composer, Object changedArg) {
      switch(this.kind) {
      case 0:
         // The content is stored as a ComposableLambda and passed on as a plain two-argument
         // function. Flags gets its lowest bit set, and mask passes through untouched.
         QuickCameraKt.RoundButton(this.$shutterClick, this.$$dirty, (kotlin.jvm.functions.Function2)this.content, (Composer)composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1), this.mask);
         return Unit.INSTANCE;
      default:
         // Here mask, not flags, is the changed value that gets its lowest bit set.
         VideoPlayerGlassKt.galleryTopBar(this.$$dirty, this.flags, this.$shutterClick, (Modifier)this.content, (Composer)composer, RecomposeScopeImplKt.updateChangedFlags(this.mask | 1));
         return Unit.INSTANCE;
      }
   }
}
