/*
 * Singleton PairConsumer whose accept throws whatever ComposeUtils.newClassCastException builds
 * from the first argument; the second argument is ignored.
 */
package app.emoji2;

import app.camera.usecase.ComposeUtils;
import callbacks.PairConsumer;
import app.util.TypeMaps;

public final class DeepestTypeMatcherA implements PairConsumer {
    public static final DeepestTypeMatcherA INSTANCE = new DeepestTypeMatcherA();

    static {
        // Runs once on class load, nesting AuditLog.class entries at levels 2 to 6, the deepest
        // chain here, and passing the result to TypeMaps.readOnlyCopy.
        TypeMaps.readOnlyCopy(TypeMaps.single(app.emoji2.AuditLog.class, TypeMaps.nest(TypeMaps.single(app.emoji2.AuditLog.class, TypeMaps.nest(TypeMaps.single(app.emoji2.AuditLog.class, TypeMaps.nest(TypeMaps.single(app.emoji2.AuditLog.class, TypeMaps.nest(TypeMaps.single(app.emoji2.AuditLog.class, TypeMaps.nest(TypeMaps.single(app.emoji2.AuditLog.class, new AnalyticsKey(1)), 2)), 3)), 4)), 5)), 6)));
    }

    public DeepestTypeMatcherA() {
    }

    @Override
    public final void accept(Object first, Object second) {
        throw ComposeUtils.newClassCastException(first);
    }
}
