/*
 * Defers passing a profile to a one-argument callback.
 */
package su.garrotec.viewmodel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

// Passes the profile to the callback; every kind does the same.
public final class ProfileActionRunner implements Function0 {
    public final Function1 callback;
    /**
     * Stored and switched on, but all three branches make the identical call, so its value has no
     * effect on behaviour.
     */
    public final int kind;
    public final UserProfile profile;

    public ProfileActionRunner(Function1 callback, UserProfile profile, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.profile = profile;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // Whatever the callback returns is dropped, and Unit is returned instead.
                this.callback.invoke(this.profile);
                return Unit.INSTANCE;
            case 1:
                this.callback.invoke(this.profile);
                return Unit.INSTANCE;
            default:
                this.callback.invoke(this.profile);
                return Unit.INSTANCE;
        }
    }
}
