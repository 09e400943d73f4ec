package app.config;

import kotlin.ranges.RangesKt;

public abstract class ConfigDefaults {
    /**
     * coerceIn(20, 10, 60) keeps the default within 10..60, so this is 20; changing the bounds
     * below 20 or above it would clamp it.
     */
    public static final int defaultSize = RangesKt.coerceIn(20, 10, 60);

    /** Request ceiling of a dispatcher: OkHttp's own default of 64. */
    public static final int stable = 64;
}
