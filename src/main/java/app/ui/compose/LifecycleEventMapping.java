/*
 * Maps Lifecycle.Event ordinals to switch labels: ON_START maps to 1, ON_STOP to 2, and every
 * other event stays 0. The NoSuchFieldError catches leave a slot at 0 if its constant is absent at
 * runtime.
 */
package app.ui.compose;

import androidx.lifecycle.Lifecycle;

public abstract class LifecycleEventMapping {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] is = new int[Lifecycle.Event.values().length];
        try {
            is[Lifecycle.Event.ON_START.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[Lifecycle.Event.ON_STOP.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = is;
    }
}
