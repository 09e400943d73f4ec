/*
 * Singleton PairConsumer whose accept throws whatever ComposeUtils.newClassCastException builds
 * from the first argument.
 */
package app.emoji2;

import app.camera.usecase.ComposeUtils;
import callbacks.PairConsumer;
import app.util.TypeMaps;

public final class FlatTypeMatcherC implements PairConsumer {
    public static final FlatTypeMatcherC INSTANCE = new FlatTypeMatcherC();

    static {
        // Runs once on class load, passing a single unnested AuditLog.class entry to
        // TypeMaps.readOnlyCopy.
        TypeMaps.readOnlyCopy(TypeMaps.single(app.emoji2.AuditLog.class, new AnalyticsKey(1)));
    }

    public FlatTypeMatcherC() {
    }

    @Override
    public final void accept(Object first, Object second) {
        throw ComposeUtils.newClassCastException(first);
    }
}
