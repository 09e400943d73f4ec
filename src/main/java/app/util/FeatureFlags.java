package app.util;

/** Флаг фичи; null, пока значение не задано. */
public abstract class FeatureFlags {
    /**
     * Null means unset, so unboxing it before assignment throws NullPointerException.
     */
    public static Boolean enabled;
}
