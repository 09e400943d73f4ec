/*
 * Shared PairHandler instance whose handle always throws what newClassCastException builds from
 * obj.
 */
package app.util;

import app.camera.usecase.DrawUtils;
import handler.PairHandler;

public final class ChainHandlerThree implements PairHandler {
    public static final ChainHandlerThree INSTANCE = new ChainHandlerThree();

    static {
        Class<?> cls = AuthConstants.class;
        // At class load, ChainLink(1) is wrapped in four single calls around nest levels 2, 3 and
        // 4, then given to readOnlyCopy.
        TypeMaps.readOnlyCopy(TypeMaps.single(AuthConstants.class, TypeMaps.nest(TypeMaps.single(cls, TypeMaps.nest(TypeMaps.single(cls, TypeMaps.nest(TypeMaps.single(cls, new ChainLink(1)), 2)), 3)), 4)));
    }

    @Override // PairHandler
    public final void handle(Object obj, Object obj2) {
        throw DrawUtils.ComposeUtils.newClassCastException(obj);
    }
}
