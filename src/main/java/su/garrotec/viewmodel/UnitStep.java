/*
 * A no-op callback. Both branches of invoke return Unit, so classId has no effect and nothing else
 * is touched.
 */
package su.garrotec.viewmodel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class UnitStep implements Function0 {
    public final int classId;

    public UnitStep(int i) {
        this.classId = i;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.classId) {
            case 0:
                return Unit.INSTANCE;
            default:
                return Unit.INSTANCE;
        }
    }
}
