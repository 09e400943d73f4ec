/*
 * When invoked, writes the captured message into the captured state, replacing any value already
 * there. Every kind value performs this same write.
 */
package app.ui.compose;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import su.garrotec.viewmodel.Message;

public final class SetMessageAction implements Function0 {
    public final Message message;
    public final MutableState state;
    public final int kind;

    public SetMessageAction(Message message, MutableState mutableState, int i) {
        this.kind = i;
        this.message = message;
        this.state = mutableState;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                this.state.setValue(this.message);
                return Unit.INSTANCE;
            default:
                this.state.setValue(this.message);
                return Unit.INSTANCE;
        }
    }
}
