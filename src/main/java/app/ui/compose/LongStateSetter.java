/*
 * Receives two Long values, as from a callback that passes a pair, and writes the first argument
 * into first and the second into second. All kinds run the same code, so kind does not change the
 * outcome.
 */
package app.ui.compose;

import androidx.compose.runtime.MutableLongState;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

// Записывает пару значений Long в два состояния.
public final class LongStateSetter implements Function2 {
    public final int kind;
    public final MutableLongState first;
    public final MutableLongState second;

    public LongStateSetter(MutableLongState mutableLongState, MutableLongState mutableLongState2, int i) {
        this.kind = i;
        this.first = mutableLongState;
        this.second = mutableLongState2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                // Both arguments are cast to Long and unboxed before any write, so a null or
                // non-Long argument throws while both states remain unchanged.
                long longValue = ((Long) obj).longValue();
                long longValue2 = ((Long) obj2).longValue();
                // For example, invoke(10L, 20L) leaves first at 10 and second at 20.
                this.first.setLongValue(longValue);
                this.second.setLongValue(longValue2);
                return Unit.INSTANCE;
            case 1:
                long longValue3 = ((Long) obj).longValue();
                long longValue4 = ((Long) obj2).longValue();
                this.first.setLongValue(longValue3);
                this.second.setLongValue(longValue4);
                return Unit.INSTANCE;
            default:
                long longValue5 = ((Long) obj).longValue();
                long longValue6 = ((Long) obj2).longValue();
                this.first.setLongValue(longValue5);
                this.second.setLongValue(longValue6);
                return Unit.INSTANCE;
        }
    }
}
