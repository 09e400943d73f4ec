package app.ui.arrowhint;

import kotlin.Lazy;
import kotlin.LazyKt;

import app.ui.DefaultValueProvider;

public abstract class ArrowScale {
    public static final Lazy lazyScale;

    static {
        lazyScale = LazyKt.lazy(new DefaultValueProvider(15));
    }

    // Shifts the value by 18 and scales it by one third.
    public static final float scaleX(float value) {
        return (value - 18.0f) * 0.33333334f;
    }

    // Shifts the value by 18 and scales it by one third.
    public static final float scaleY(float value) {
        return (value - 18.0f) * 0.33333334f;
    }
}
