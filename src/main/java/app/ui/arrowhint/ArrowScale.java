package app.ui.arrowhint;

import kotlin.Lazy;
import kotlin.LazyKt;

import app.ui.AppPermissionsAction;

public abstract class ArrowScale {
    public static final Lazy lazyScale;

    static {
        lazyScale = LazyKt.lazy(new AppPermissionsAction(15));
    }

    // Shifts the value by 18 and scales it by one third.
    public static final float x(float value) {
        return (value - 18.0f) * 0.33333334f;
    }

    // Shifts the value by 18 and scales it by one third.
    public static final float y(float value) {
        return (value - 18.0f) * 0.33333334f;
    }
}
