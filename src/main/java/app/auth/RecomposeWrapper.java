/*
 * Callback that takes a Composer and an Integer and calls RegistrationTerms again. It passes the
 * checked flag, content and enabled flag captured at construction, together with the composer it
 * is given.
 */
package app.auth;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class RecomposeWrapper implements Function2 {
    public final boolean checked;
    public final Function1 content;
    public final boolean enabled;
    public final int changed;

    public RecomposeWrapper(boolean checked, Function1 content, boolean enabled, int changed) {
        this.checked = checked;
        this.content = content;
        this.enabled = enabled;
        this.changed = changed;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        // The incoming Integer is unboxed and then dropped. The stored changed value gets its
        // lowest bit set before updateChangedFlags, so a stored 4 becomes 5.
        RegistrationTermsKt.RegistrationTerms(this.checked, this.content, this.enabled, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
        return Unit.INSTANCE;
    }
}
