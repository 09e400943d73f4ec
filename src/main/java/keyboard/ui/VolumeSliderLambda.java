/*
 * Re-renders KeyboardQuickKt.radialMenu with the position, width, height and two callbacks
 * captured at construction. The incoming changed value is cast to Integer and then unused, so a
 * non-Integer value throws ClassCastException. The mask passed on is the stored changedFlags with
 * 1 ORed in and run through updateChangedFlags.
 */
package keyboard.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class VolumeSliderLambda implements Function2 {
    public final int changedFlags;
    public final long position;
    public final float height;
    public final Function1 onAction;
    public final Function0 onFinished;
    public final float width;

    /**
     * Parameters are position, width, height; invoke forwards them in that same order, so two
     * floats swapped at a call site would reach radialMenu swapped.
     */
    public VolumeSliderLambda(long position, float width, float height, Function1 onAction, Function0 onFinished, int changedFlags) {
        this.position = position;
        this.width = width;
        this.height = height;
        this.onAction = onAction;
        this.onFinished = onFinished;
        this.changedFlags = changedFlags;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composer, Object changed) {
        ((Integer) changed).intValue();
        // onAction and onFinished pass straight through, and the composer is cast from the first
        // invoke argument.
        KeyboardQuickKt.radialMenu(this.position, this.width, this.height, this.onAction, this.onFinished, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
        return Unit.INSTANCE;
    }
}
