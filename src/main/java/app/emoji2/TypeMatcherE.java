/*
 * Singleton PairConsumer whose accept throws whatever ComposeUtils.newClassCastException builds
 * from the first argument.
 */
package app.emoji2;

import app.camera.usecase.ComposeUtils;
import callbacks.PairConsumer;
import app.util.TypeMaps;

public final class TypeMatcherE implements PairConsumer {
    public static final TypeMatcherE INSTANCE = new TypeMatcherE();

    static {
        // Runs once on class load, wrapping one AuditLog.class entry in another at nest level 2
        // and passing the result to TypeMaps.readOnlyCopy.
        TypeMaps.readOnlyCopy(TypeMaps.single(app.emoji2.AuditLog.class, TypeMaps.nest(TypeMaps.single(app.emoji2.AuditLog.class, new AnalyticsKey(1)), 2)));
    }

    public TypeMatcherE() {
    }

    @Override
    public final void accept(Object first, Object second) {
        throw ComposeUtils.newClassCastException(first);
    }
}
