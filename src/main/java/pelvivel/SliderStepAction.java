/*
 * Button action that moves a Stepper's value by one step, clamps the result to the stepper's range
 * and writes it into the StateStore under the stepper's variable.
 */
package pelvivel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.ranges.RangesKt;

public final class SliderStepAction implements Function0 {

    // 0 steps the value down, anything else steps it up.
    public final int kind;

    public final StateStore stateStore;

    public final Stepper stepper;

    /**
     * The value before the step, fixed at construction. Invoking the same instance twice writes
     * the same result rather than stepping twice.
     */
    public final double value;

    public SliderStepAction(StateStore stateStore, Stepper stepper, double d, int i) {
        this.kind = i;
        this.stateStore = stateStore;
        this.stepper = stepper;
        this.value = d;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                StateStore stateStore = this.stateStore;
                Stepper stepper = this.stepper;
                double d = this.value;
                // With value 5, step 2 and min 4, this stores 4 rather than 3.
                stateStore.putState(stepper.variable, Double.valueOf(RangesKt.coerceAtLeast(d - stepper.step, stepper.min)));
                return Unit.INSTANCE;
            default:
                StateStore stateStore2 = this.stateStore;
                Stepper stepper2 = this.stepper;
                double d2 = this.value;
                // With value 5, step 2 and max 6, this stores 6 rather than 7.
                stateStore2.putState(stepper2.variable, Double.valueOf(RangesKt.coerceAtMost(d2 + stepper2.step, stepper2.max)));
                return Unit.INSTANCE;
        }
    }
}
