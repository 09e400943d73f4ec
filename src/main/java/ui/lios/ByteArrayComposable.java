/*
 * Holds the arguments of one dialog call and replays that call when invoked as a two-argument
 * function with a Composer. The mode passed to the constructor picks the target. Modes 0 and 1
 * call LiosScreensKt.installDialog, and mode 2 or any other value calls
 * MessageContent.ImagePreviewDialog, each time with the same stored data, content slot and dismiss
 * callback.
 */
package ui.lios;

import app.ui.compose.MessageContent;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ByteArrayComposable implements Function2 {
  public final int mode;

  public final byte[] data;

  public final Function2 content;

  public final Function0 onDismiss;

  /**
   * Change flags from the original call; invoke sets bit 0 on them before passing them through
   * updateChangedFlags, so 4 becomes 5.
   */
  public final int changed;

  public ByteArrayComposable(byte[] data, Function2 content, Function0 onDismiss,
      int changed, int mode) {
    this.mode = mode;
    this.data = data;
    this.content = content;
    this.onDismiss = onDismiss;
    this.changed = changed;
  }

  @Override
  public Object invoke(Object composer, Object integer) {
    // The second invoke argument is never read; only the Composer and the stored fields reach the
    // target call.
    switch (this.mode) {
      case 0: {
        int flags = this.changed | 1;
        int bits = RecomposeScopeImplKt.updateChangedFlags(flags);
        LiosScreensKt.installDialog(
          this.data, this.content, this.onDismiss,
          ((Composer)composer),
          bits
        );
        return Unit.INSTANCE;
      }
      case 1: {
        int flags = this.changed | 1;
        int bits = RecomposeScopeImplKt.updateChangedFlags(flags);
        LiosScreensKt.installDialog(
          this.data, this.content, this.onDismiss,
          ((Composer)composer),
          bits
        );
        return Unit.INSTANCE;
      }
      case 2: {
        int flags = this.changed | 1;
        int bits = RecomposeScopeImplKt.updateChangedFlags(flags);
        MessageContent.ImagePreviewDialog(
          this.data, this.content, this.onDismiss,
          ((Composer)composer),
          bits
        );
        return Unit.INSTANCE;
      }
      default: {
        int flags = this.changed | 1;
        int bits = RecomposeScopeImplKt.updateChangedFlags(flags);
        MessageContent.ImagePreviewDialog(
          this.data, this.content, this.onDismiss,
          ((Composer)composer),
          bits
        );
        return Unit.INSTANCE;
      }
    }
  }
}
