/*
 * Replays a call that takes a dismiss callback and a composable content lambda when invoked with a
 * Composer. Mode 0 calls LiosScreensKt.FullScreen, and any other mode calls
 * KeyBackupComposables.backupGlassDialog with the same two arguments.
 */
package ui.lios;

import app.ui.compose.KeyBackupComposables;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambda;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class LambdaComposable implements Function2 {
  public final int mode;

  public final Function0 onDismiss;

  public final ComposableLambda content;

  public final int changed;

  public LambdaComposable(Function0 onDismiss, ComposableLambda content, int changed, int mode) {
    this.mode = mode;
    this.onDismiss = onDismiss;
    this.content = content;
    this.changed = changed;
  }

  @Override
  public Object invoke(Object composer, Object integer) {
    switch (this.mode) {
      case 0: {
        // The stored change flags get bit 0 set before updateChangedFlags, so 6 becomes 7; the
        // second invoke argument is not used.
        int flags = this.changed | 1;
        int bits = RecomposeScopeImplKt.updateChangedFlags(flags);
        LiosScreensKt.FullScreen(this.onDismiss, this.content,
            ((Composer)composer), bits);
        return Unit.INSTANCE;
      }
      default: {
        int flags = this.changed | 1;
        int bits = RecomposeScopeImplKt.updateChangedFlags(flags);
        KeyBackupComposables.backupGlassDialog(this.onDismiss, this.content,
            ((Composer)composer), bits);
        return Unit.INSTANCE;
      }
    }
  }
}
