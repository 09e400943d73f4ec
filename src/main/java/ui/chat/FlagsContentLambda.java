package ui.chat;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Restart lambda for ReportPeerActivity: holds its callback and five flags so the call can be
 * repeated with the same values.
 */
public final class FlagsContentLambda implements Function2 {
    public final Function1 report;
    public final boolean isEnabled;
    public final boolean thatIdent;
    public final boolean isActive;
    public final boolean isShown;
    public final boolean isPinned;
    public final int changed;

    public FlagsContentLambda(Function1 report, boolean isEnabled, boolean thatIdent, boolean isActive, boolean isShown, boolean isPinned, int changed) {
        this.report = report;
        this.isEnabled = isEnabled;
        this.thatIdent = thatIdent;
        this.isActive = isActive;
        this.isShown = isShown;
        this.isPinned = isPinned;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // Bit 1 forces recomposition; the captured change bits go through updateChangedFlags.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        ChatIndicators.ReportPeerActivity(this.report, this.isEnabled, this.thatIdent, this.isActive, this.isShown, this.isPinned, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
