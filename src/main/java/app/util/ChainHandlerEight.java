/*
 * Shared PairHandler instance whose handle always throws what
 * DrawUtils.ComposeUtils.newClassCastException builds from obj, ignoring obj2.
 */
package app.util;

import app.camera.usecase.DrawUtils;
import handler.PairHandler;

public final class ChainHandlerEight implements PairHandler {
    public static final ChainHandlerEight INSTANCE = new ChainHandlerEight();

    static {
        Class<?> cls = AuthConstants.class;
        // Runs once at class load: ChainLink(1) is wrapped by single on AuthConstants.class and
        // nest levels 2 through 9, eight nests in all, then passed to readOnlyCopy.
        TypeMaps.readOnlyCopy(TypeMaps.single(AuthConstants.class, TypeMaps.nest(TypeMaps.single(cls, TypeMaps.nest(TypeMaps.single(cls, TypeMaps.nest(TypeMaps.single(cls, TypeMaps.nest(TypeMaps.single(cls, TypeMaps.nest(TypeMaps.single(cls, TypeMaps.nest(TypeMaps.single(cls, TypeMaps.nest(TypeMaps.single(cls, TypeMaps.nest(TypeMaps.single(cls, new ChainLink(1)), 2)), 3)), 4)), 5)), 6)), 7)), 8)), 9)));
    }

    @Override // PairHandler
    public final void handle(Object obj, Object obj2) {
        throw DrawUtils.ComposeUtils.newClassCastException(obj);
    }
}
