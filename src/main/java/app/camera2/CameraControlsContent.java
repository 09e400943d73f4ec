package app.camera2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Restart lambda that re-invokes quickMediaSheet with the same callbacks when its scope is
 * invalidated.
 */
public final class CameraControlsContent implements Function2 {
   public final int $changed;
   public final Function0 onBackClick;
   public final Function1 onCaptureClick;
   public final Function0 onCloseClick;
   public final Function0 onFlashClick;
   public final Function1 onItemLongPress;
   public final Function1 onItemSelect;
   public final Function0 onMuteClick;
   public final Function0 onRecordClick;
   public final Function0 onStopClick;
   public final Function0 onSwitchClick;

   public CameraControlsContent(Function0 onBackClick, Function0 onFlashClick, Function0 onSwitchClick, Function1 onCaptureClick, Function1 onItemSelect, Function0 onRecordClick, Function0 onCloseClick, Function0 onMuteClick, Function1 onItemLongPress, Function0 onStopClick, int changed) {
      this.onBackClick = onBackClick;
      this.onFlashClick = onFlashClick;
      this.onSwitchClick = onSwitchClick;
      this.onCaptureClick = onCaptureClick;
      this.onItemSelect = onItemSelect;
      this.onRecordClick = onRecordClick;
      this.onCloseClick = onCloseClick;
      this.onMuteClick = onMuteClick;
      this.onItemLongPress = onItemLongPress;
      this.onStopClick = onStopClick;
      this.$changed = changed;
   }

   public final Object invoke(Object composer, Object changedArg) {
      // Bit 1 is forced on so the restarted call treats its arguments as already known, and
      // updateChangedFlags converts the stored flags into the form expected on a restart.
      int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$changed | 1);
      // Argument order must match quickMediaSheet exactly; several callbacks share the Function0
      // type, so a swap would still compile and wire the wrong button.
      MediaSheetUi.quickMediaSheet(this.onBackClick, this.onFlashClick, this.onSwitchClick, this.onCaptureClick, this.onItemSelect, this.onRecordClick, this.onCloseClick, this.onMuteClick, this.onItemLongPress, this.onStopClick, (Composer)composer, changedFlags);
      return Unit.INSTANCE;
   }
}
