/*
 * Wraps a settings-screen opener as a no-argument Kotlin function so that it can be passed
 * wherever a Function0 is expected. kind decides which CallPermissionsHelper method receives the
 * stored target, cast to Context.
 */
package su.garrotec.notification;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PermissionActionThunk implements Function0 {
    public final int kind;
    public final Object target;

    public PermissionActionThunk(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return CallPermissionsHelper.openOverlaySettings((Context) this.target);
            case 1:
                return CallPermissionsHelper.openBatterySettings((Context) this.target);
            case 2:
                return CallPermissionsHelper.openFullScreenIntentSettings((Context) this.target);
            case 3:
                return CallPermissionsHelper.openAppInfo((Context) this.target);
            // Any kind outside 0 to 3 casts target to another Function0, runs it and returns Unit,
            // so target must match the kind chosen.
            default:
                ((Function0) this.target).invoke();
                return Unit.INSTANCE;
        }
    }
}
