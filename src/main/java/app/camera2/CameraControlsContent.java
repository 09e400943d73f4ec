/*
 * Re-runs the quick media sheet composable with a fixed set of ten callbacks, so the call can be
 * repeated on recomposition. The constructor captures the callbacks and the caller's changed
 * flags. Each invoke passes them unchanged, in constructor order, to MediaSheetUi.quickMediaSheet
 * along with the composer it receives.
 */
package app.camera2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class CameraControlsContent implements Function2 {
   public final int $changed;
   public final Function0 onBackClick;
   public final Function1 onOpen;
   public final Function0 onVoice;
   public final Function0 onCamera;
   public final Function1 onSendSelected;
   public final Function1 onSendNow;
   public final Function0 onMusic;
   public final Function0 onDocument;
   public final Function0 onMore;
   public final Function0 onGallery;

   /**
    * The parameter order differs from the field order but matches the argument order of
    * quickMediaSheet, so a new callback must take the same position in both.
    */
   public CameraControlsContent(Function0 onBackClick, Function0 onCamera, Function0 onGallery, Function1 onOpen, Function1 onSendNow, Function0 onDocument, Function0 onVoice, Function0 onMusic, Function1 onSendSelected, Function0 onMore, int changed) {
      this.onBackClick = onBackClick;
      this.onCamera = onCamera;
      this.onGallery = onGallery;
      this.onOpen = onOpen;
      this.onSendNow = onSendNow;
      this.onDocument = onDocument;
      this.onVoice = onVoice;
      this.onMusic = onMusic;
      this.onSendSelected = onSendSelected;
      this.onMore = onMore;
      this.$changed = changed;
   }

   public final Object invoke(Object composer, Object changedArg) {
      // The second invoke argument is ignored, and the stored flags get their lowest bit set
      // before they are passed on.
      int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$changed | 1);
      MediaSheetUi.quickMediaSheet(this.onBackClick, this.onCamera, this.onGallery, this.onOpen, this.onSendNow, this.onDocument, this.onVoice, this.onMusic, this.onSendSelected, this.onMore, (Composer)composer, changedFlags);
      return Unit.INSTANCE;
   }
}
