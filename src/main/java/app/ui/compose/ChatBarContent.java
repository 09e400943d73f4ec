/*
 * Redraws one of two trust composables with the arguments captured at construction, so Compose can
 * call it again as a function of a composer and change bits. The constructor stores a lookup, an
 * enabled flag, a modifier, a request, a send callback, the caller's change bits and a mode.
 * invoke reads the mode and passes all of them to trustActionLine for modes 0 and 1, and to
 * trustStrip for every other mode. The runtime's own second argument is only unboxed and never
 * used; the stored flags drive the call instead.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import app.garrotec.payment.TrustLookup;
import app.garrotec.payment.TrustRequest;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ChatBarContent implements Function2 {
    /**
     * Selects the target: 0 or 1 renders the action line, and any other value, negatives included,
     * renders the strip.
     */
    public final int mode;
    public final TrustLookup state;
    public final boolean enabled;
    public final Modifier modifier;
    public final TrustRequest request;
    public final Function0 onSend;
    /**
     * Change bits the composable received on its first run; they are reused on each restart so
     * stable parameters keep their recorded state.
     */
    public final int flags;

    public ChatBarContent(TrustLookup trustLookup, boolean enabled, Modifier modifier, TrustRequest trustRequest, Function0 onSend, int flags, int mode) {
        this.mode = mode;
        this.state = trustLookup;
        this.enabled = enabled;
        this.modifier = modifier;
        this.request = trustRequest;
        this.onSend = onSend;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object ao, Object bo) {
        switch (this.mode) {
            case 0:
                Composer composer = (Composer) ao;
                ((Number) bo).intValue();
                // Sets bit 0, the force flag in Compose change bits, before updateChangedFlags
                // normalises the rest, so the restarted call cannot skip itself; stored flags of
                // 0b0110 go in as 0b0111.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                TrustLookup trustLookup = this.state;
                TrustRequest trustRequest = this.request;
                Function0 function0 = this.onSend;
                TrustMarkUi.trustActionLine(trustLookup, this.enabled, this.modifier, trustRequest, function0, composer, updateChangedFlags);
                return Unit.INSTANCE;
            case 1:
                Composer composer2 = (Composer) ao;
                ((Number) bo).intValue();
                int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                TrustLookup trustLookup2 = this.state;
                TrustRequest trustRequest2 = this.request;
                Function0 function02 = this.onSend;
                TrustMarkUi.trustActionLine(trustLookup2, this.enabled, this.modifier, trustRequest2, function02, composer2, updateChangedFlags2);
                return Unit.INSTANCE;
            // Modes 2 and above take the strip layout with the same argument list that modes 0 and
            // 1 pass to the action line.
            case 2:
                Composer composer3 = (Composer) ao;
                ((Number) bo).intValue();
                int updateChangedFlags3 = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                TrustLookup trustLookup3 = this.state;
                TrustRequest trustRequest3 = this.request;
                Function0 function03 = this.onSend;
                TrustMarkUi.trustStrip(trustLookup3, this.enabled, this.modifier, trustRequest3, function03, composer3, updateChangedFlags3);
                return Unit.INSTANCE;
            default:
                Composer composer4 = (Composer) ao;
                ((Number) bo).intValue();
                int updateChangedFlags4 = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                TrustLookup trustLookup4 = this.state;
                TrustRequest trustRequest4 = this.request;
                Function0 function04 = this.onSend;
                TrustMarkUi.trustStrip(trustLookup4, this.enabled, this.modifier, trustRequest4, function04, composer4, updateChangedFlags4);
                return Unit.INSTANCE;
        }
    }
}
