/*
 * Applies one fixed change to a single state holder when invoked. The kind chosen at construction
 * picks the change: set a boolean, clear to null, reset to an empty string, append to a list, flip
 * a boolean or rewrite fields of a TrustRequestForm. Several kinds make the same change. Each kind
 * assumes the state holds the matching type; a value of another type fails its cast.
 */
package app.ui.compose;

import androidx.compose.runtime.MutableState;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

import app.garrotec.payment.TrustRequestForm;

public final class StateUpdateAction implements Function0 {
    public final int kind;
    public final MutableState state;

    public StateUpdateAction(int i, MutableState mutableState) {
        this.kind = i;
        this.state = mutableState;
    }

    @Override
    public final Object invoke() {
        MutableState mutableState = this.state;
        // Kinds are not checked against the stored value's type, e.g. kind 11 on a state holding
        // null fails when the value is unboxed.
        switch (this.kind) {
            case 0:
                mutableState.setValue(false);
                return Unit.INSTANCE;
            case 1:
                mutableState.setValue(null);
                return Unit.INSTANCE;
            case 2:
                mutableState.setValue(null);
                return Unit.INSTANCE;
            case 3:
                // Appends one empty string and stores the new list, e.g. ["a"] becomes ["a", ""];
                // the state must hold a List.
                mutableState.setValue(CollectionsKt.plus((List<? extends String>) (List) mutableState.getValue(), ""));
                return Unit.INSTANCE;
            case 4:
                mutableState.setValue(true);
                return Unit.INSTANCE;
            case 5:
                mutableState.setValue(false);
                return Unit.INSTANCE;
            case 6:
                mutableState.setValue(null);
                return Unit.INSTANCE;
            case 7:
                mutableState.setValue(false);
                return Unit.INSTANCE;
            case 8:
                mutableState.setValue(true);
                return Unit.INSTANCE;
            case 9:
                mutableState.setValue("");
                return Unit.INSTANCE;
            case 10:
                mutableState.setValue(true);
                return Unit.INSTANCE;
            case 11:
                // Flips the stored boolean, so true becomes false and false becomes true on each
                // call.
                mutableState.setValue(Boolean.valueOf(!((Boolean) mutableState.getValue()).booleanValue()));
                return Unit.INSTANCE;
            case 12:
                mutableState.setValue(true);
                return Unit.INSTANCE;
            case 13:
                mutableState.setValue(false);
                return Unit.INSTANCE;
            case 14:
                { TrustRequestForm f = (TrustRequestForm) mutableState.getValue(); mutableState.setValue(f.copy(false, f.getHolder(), f.getInn(), f.getAbout(), f.getDataUse(), f.getContact(), f.accepted)); }
                return Unit.INSTANCE;
            case 15:
                // Kind 15 toggles accepted; mask 63 leaves only the seventh argument applied, the
                // other fields keep their values.
                { TrustRequestForm f = (TrustRequestForm) mutableState.getValue(); mutableState.setValue(f.copy(f.getOrganization(), f.getHolder(), f.getInn(), f.getAbout(), f.getDataUse(), f.getContact(), !f.accepted)); }
                return Unit.INSTANCE;
            // Any kind above 15 sets organization to true the same way, keeping the other six
            // values.
            default:
                { TrustRequestForm f = (TrustRequestForm) mutableState.getValue(); mutableState.setValue(f.copy(true, f.getHolder(), f.getInn(), f.getAbout(), f.getDataUse(), f.getContact(), f.accepted)); }
                return Unit.INSTANCE;
        }
    }
}
