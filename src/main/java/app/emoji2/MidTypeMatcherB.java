/*
 * Singleton PairConsumer whose accept throws whatever ComposeUtils.newClassCastException builds
 * from the first argument; the second argument is ignored.
 */
package app.emoji2;

import app.camera.usecase.ComposeUtils;
import callbacks.PairConsumer;
import app.util.TypeMaps;

public final class MidTypeMatcherB implements PairConsumer {
    public static final MidTypeMatcherB INSTANCE = new MidTypeMatcherB();

    static {
        // Runs once on class load, nesting AuditLog.class entries at levels 2 and 3 and passing
        // the result to TypeMaps.readOnlyCopy.
        TypeMaps.readOnlyCopy(TypeMaps.single(app.emoji2.AuditLog.class, TypeMaps.nest(TypeMaps.single(app.emoji2.AuditLog.class, TypeMaps.nest(TypeMaps.single(app.emoji2.AuditLog.class, new AnalyticsKey(1)), 2)), 3)));
    }

    public MidTypeMatcherB() {
    }

    @Override
    public final void accept(Object first, Object second) {
        throw ComposeUtils.newClassCastException(first);
    }
}
