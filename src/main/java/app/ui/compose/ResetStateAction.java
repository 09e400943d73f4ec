/*
 * Shared action that writes one fixed value into a single state holder, with the value chosen by a
 * case number set at construction. Depending on the case, it writes true, false, an empty string,
 * null, or one of the filter strings all, mine or e2ee. Values outside 0 to 28 fall to the default
 * and write null. Each call site passes its own state and case, so the value written has to match
 * the type that state's readers expect.
 */
package app.ui.compose;

import androidx.compose.runtime.MutableState;

import app.channelpost.ChannelFilter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ResetStateAction implements Function0 {
    /**
     * Selects the value written in invoke; because MutableState is used without a type here, a
     * case that does not fit its state still compiles and stores a value of the wrong type.
     */
    public final int $case;
    public final MutableState $state;

    public ResetStateAction(int i, MutableState mutableState) {
        this.$case = i;
        this.$state = mutableState;
    }

    @Override
    public final Object invoke() {
        MutableState mutableState = this.$state;
        switch (this.$case) {
            case 0:
                // Cases 0, 10, 18, 19 and 25 to 27 all write false.
                mutableState.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 1:
                // Cases 1, 8 and 21 clear a text state to the empty string.
                mutableState.setValue("");
                return Unit.INSTANCE;
            case 2:
                // Cases 2 to 6, 9, 12, 13, 17 and 20 all write true.
                mutableState.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 3:
                mutableState.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 4:
                mutableState.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 5:
                mutableState.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 6:
                mutableState.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 7:
                // Cases 7, 22 to 24 and 28, along with the default, write null.
                mutableState.setValue(null);
                return Unit.INSTANCE;
            case 8:
                mutableState.setValue("");
                return Unit.INSTANCE;
            case 9:
                mutableState.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 10:
                mutableState.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 11:
                // The ChannelFilter companion is read, but the value written is the literal all,
                // the same as in case 14.
                ChannelFilter.Companion companion = ChannelFilter.Companion;
                mutableState.setValue("all");
                return Unit.INSTANCE;
            case 12:
                mutableState.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 13:
                mutableState.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 14:
                mutableState.setValue("all");
                return Unit.INSTANCE;
            case 15:
                // Cases 11 and 14 to 16 are the only ones that write a filter string.
                mutableState.setValue("mine");
                return Unit.INSTANCE;
            case 16:
                mutableState.setValue("e2ee");
                return Unit.INSTANCE;
            case 17:
                mutableState.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 18:
                mutableState.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 19:
                mutableState.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 20:
                mutableState.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 21:
                mutableState.setValue("");
                return Unit.INSTANCE;
            case 22:
                mutableState.setValue(null);
                return Unit.INSTANCE;
            case 23:
                mutableState.setValue(null);
                return Unit.INSTANCE;
            case 24:
                mutableState.setValue(null);
                return Unit.INSTANCE;
            case 25:
                mutableState.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 26:
                mutableState.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 27:
                mutableState.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 28:
                mutableState.setValue(null);
                return Unit.INSTANCE;
            default:
                mutableState.setValue(null);
                return Unit.INSTANCE;
        }
    }
}
