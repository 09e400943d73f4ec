/*
 * Adapts a two-argument callback whose result is ignored. invoke unboxes its arguments according
 * to classId and returns Unit. It touches no other state.
 */
package su.garrotec.viewmodel;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** Callback taking a flag and a value, dispatched by {@code classId}. */
public final class BooleanPairStep implements Function2 {
    /**
     * Chooses the branch in invoke. Only 1 reads both arguments as Long. Every other value,
     * including any outside 0 to 6, unboxes the first argument as Boolean.
     */
    public final int classId;

    public BooleanPairStep(int i) {
        this.classId = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object first, Object second) {
        // The casts still run, so a wrong boxed type throws ClassCastException and a null argument
        // throws NullPointerException before Unit is returned.
        switch (this.classId) {
            case 0:
                ((Boolean) first).booleanValue(); return Unit.INSTANCE;
            case 1:
                ((Long) first).longValue();
                ((Long) second).longValue();
                return Unit.INSTANCE;
            case 2:
                ((Boolean) first).booleanValue(); return Unit.INSTANCE;
            case 3:
                ((Boolean) first).booleanValue(); return Unit.INSTANCE;
            case 4:
                ((Boolean) first).booleanValue(); return Unit.INSTANCE;
            case 5:
                ((Boolean) first).booleanValue(); return Unit.INSTANCE;
            case 6:
                ((Boolean) first).booleanValue(); return Unit.INSTANCE;
            default:
                ((Boolean) first).booleanValue(); return Unit.INSTANCE;
        }
    }
}
