/*
 * Singleton AuditLog whose accept never returns normally: it throws the exception that
 * DrawUtils.ComposeUtils.newClassCastException builds from its first argument. Loading the class
 * builds a deeper TypeMaps structure than the single-level variants and then makes a read-only
 * copy of it.
 */
package app.emoji2;

import app.camera.usecase.DrawUtils;
import app.util.TypeMaps;

public final class UnsupportedConsumerD implements audit.AuditLog {

    public static final UnsupportedConsumerD instance = new UnsupportedConsumerD();

    static {
        Class<TypeMarker> type = TypeMarker.class;
        // Read from the inside out: AnalyticsKey(1) is wrapped by TypeMaps.single under
        // TypeMarker, then by nest and single in turn. The nest calls are given 2, 3, 4 and 5 in
        // that order, so five single maps and four nest calls sit under readOnlyCopy.
        TypeMaps.readOnlyCopy(
                TypeMaps.single(
                        type,
                        TypeMaps.nest(
                                TypeMaps.single(
                                        type,
                                        TypeMaps.nest(
                                                TypeMaps.single(
                                                        type,
                                                        TypeMaps.nest(
                                                                TypeMaps.single(
                                                                        type,
                                                                        TypeMaps.nest(
                                                                                TypeMaps.single(
                                                                                        type,
                                                                                        new AnalyticsKey(1)),
                                                                                2)),
                                                                3)),
                                                4)),
                                5)));
    }

    @Override
    public final void accept(Object ignored1, Object ignored2) {
        throw DrawUtils.ComposeUtils.newClassCastException(ignored1);
    }
}
