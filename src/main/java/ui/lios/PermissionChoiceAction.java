/*
 * Binds an AppSession to one of several fixed responses and runs it when invoked with no
 * arguments. Mode 0 delivers a null capture to the session, and mode 1 resolves its grant with
 * false and scope ONCE. Modes 2 to 4 resolve it with true and scopes ONCE, SESSION and ALWAYS.
 * Mode 5 or any other value closes the session.
 */
package ui.lios;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import lios.AppSession;
import lios.LiosRuntime;
import lios.PermissionScope;

public final class PermissionChoiceAction implements Function0 {
  public final int mode;

  public final AppSession session;

  public PermissionChoiceAction(AppSession session, int mode) {
    this.mode = mode;
    this.session = session;
  }

  @Override
  public Object invoke() {
    switch (this.mode) {
      case 0: {
        AppSession it = this.session;
        LiosRuntime.deliverCapture(it, null);
        return Unit.INSTANCE;
      }
      case 1: {
        // Grant resolution goes through the shared LiosRuntime.instance, while capture delivery
        // and closing use static LiosRuntime methods.
        LiosRuntime.instance.resolveGrant(this.session, false, PermissionScope.ONCE);
        return Unit.INSTANCE;
      }
      case 2: {
        LiosRuntime.instance.resolveGrant(this.session, true, PermissionScope.ONCE);
        return Unit.INSTANCE;
      }
      case 3: {
        LiosRuntime.instance.resolveGrant(this.session, true, PermissionScope.SESSION);
        return Unit.INSTANCE;
      }
      case 4: {
        LiosRuntime.instance.resolveGrant(this.session, true, PermissionScope.ALWAYS);
        return Unit.INSTANCE;
      }
      case 5: {
        AppSession s = this.session;
        LiosRuntime.closeSession(s);
        return Unit.INSTANCE;
      }
      default: {
        LiosRuntime.closeSession(this.session);
        return Unit.INSTANCE;
      }
    }
  }
}
