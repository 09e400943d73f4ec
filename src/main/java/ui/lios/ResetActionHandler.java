/*
 * Runs one recovery step for a stored LiosApp when invoked with no arguments, each time keyed by
 * the app's manifest id. Modes 0 and 1 call LiosRuntime.closeCrashed, mode 2 calls restartApp, and
 * any other value calls clearAppData.
 */
package ui.lios;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import lios.LiosApp;
import lios.LiosRuntime;

public final class ResetActionHandler implements Function0 {
  public final int mode;

  public final LiosApp state;

  public ResetActionHandler(LiosApp state, int mode) {
    this.mode = mode;
    this.state = state;
  }

  @Override
  public Object invoke() {
    // The id is read on every invoke, so a null app or manifest fails at call time rather than at
    // construction.
    LiosApp app = this.state;
    switch (this.mode) {
      case 0: {
        LiosRuntime.closeCrashed(app.getManifest().getId());
        return Unit.INSTANCE;
      }
      case 1: {
        LiosRuntime.closeCrashed(app.getManifest().getId());
        return Unit.INSTANCE;
      }
      case 2: {
        LiosRuntime.restartApp(app.getManifest().getId());
        return Unit.INSTANCE;
      }
      default: {
        LiosRuntime.clearAppData(app.getManifest().getId());
        return Unit.INSTANCE;
      }
    }
  }
}
