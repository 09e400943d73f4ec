/*
 * Wraps a one-argument action and a LiosApp so that the action can be run later with no arguments.
 * Every mode, including any unexpected value, does the same thing: it calls the action with the
 * stored app, discards the action's result and returns Unit.
 */
package ui.lios;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import lios.LiosApp;

public final class InvokeUnitAction implements Function0 {
  public final int mode;

  public final Function1 action;

  public final LiosApp state;

  public InvokeUnitAction(Function1 action, LiosApp state, int mode) {
    this.mode = mode;
    this.action = action;
    this.state = state;
  }

  @Override
  public Object invoke() {
    switch (this.mode) {
      case 0: {
        this.action.invoke(this.state);
        return Unit.INSTANCE;
      }
      case 1: {
        this.action.invoke(this.state);
        return Unit.INSTANCE;
      }
      default: {
        this.action.invoke(this.state);
        return Unit.INSTANCE;
      }
    }
  }
}
