/*
 * Receives a boxed long and returns GarrotecViewModel.updateTextById called with the captured id,
 * the captured text and that long, so the caller supplies only the last value.
 */
package su.garrotec.viewmodel;

import kotlin.jvm.functions.Function1;

public final class LongTextStep implements Function1 {
    public final String text;
    public final long id;

    public LongTextStep(String text, long id) {
        this.text = text;
        this.id = id;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        long longValue = ((Long) obj).longValue();
        String str = this.text;
        return GarrotecViewModel.updateTextById(this.id, str, longValue);
    }
}
