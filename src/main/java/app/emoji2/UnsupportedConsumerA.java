/*
 * Singleton AuditLog whose accept never returns normally: it throws the exception that
 * DrawUtils.ComposeUtils.newClassCastException builds from the first argument.
 */
package app.emoji2;

import app.camera.usecase.DrawUtils;
import app.util.TypeMaps;

public final class UnsupportedConsumerA implements audit.AuditLog {

    public static final UnsupportedConsumerA instance = new UnsupportedConsumerA();

    static {
        Class<TypeMarker> type = TypeMarker.class;
        // Class loading builds a read-only copy of a TypeMarker-keyed TypeMaps.single that wraps a
        // nest call, given 2, around AnalyticsKey(1).
        TypeMaps.readOnlyCopy(
                TypeMaps.single(
                        type,
                        TypeMaps.nest(
                                TypeMaps.single(type, new AnalyticsKey(1)),
                                2)));
    }

    @Override
    public final void accept(Object ignored1, Object ignored2) {
        throw DrawUtils.ComposeUtils.newClassCastException(ignored1);
    }
}
