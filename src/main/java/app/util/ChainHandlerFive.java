/*
 * Shared PairHandler instance whose handle always throws what newClassCastException builds from
 * obj; obj2 is ignored.
 */
package app.util;

import app.camera.usecase.DrawUtils;
import handler.PairHandler;

public final class ChainHandlerFive implements PairHandler {
    public static final ChainHandlerFive INSTANCE = new ChainHandlerFive();

    static {
        Class<?> cls = AuthConstants.class;
        // Runs once at class load: ChainLink(1) is wrapped by single on AuthConstants.class and
        // nest levels 2 through 6, five nests, then passed to readOnlyCopy.
        TypeMaps.readOnlyCopy(TypeMaps.single(AuthConstants.class, TypeMaps.nest(TypeMaps.single(cls, TypeMaps.nest(TypeMaps.single(cls, TypeMaps.nest(TypeMaps.single(cls, TypeMaps.nest(TypeMaps.single(cls, TypeMaps.nest(TypeMaps.single(cls, new ChainLink(1)), 2)), 3)), 4)), 5)), 6)));
    }

    @Override // PairHandler
    public final void handle(Object obj, Object obj2) {
        throw DrawUtils.ComposeUtils.newClassCastException(obj);
    }
}
