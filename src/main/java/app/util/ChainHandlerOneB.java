/*
 * Shared PairHandler instance; handle always throws the exception newClassCastException builds
 * from obj.
 */
package app.util;

import app.camera.usecase.DrawUtils;
import handler.PairHandler;

public final class ChainHandlerOneB implements PairHandler {
    public static final ChainHandlerOneB INSTANCE = new ChainHandlerOneB();

    static {
        Class<?> cls = AuthConstants.class;
        // At class load, ChainLink(1) is placed inside two single calls with one nest at level 2.
        TypeMaps.readOnlyCopy(TypeMaps.single(AuthConstants.class, TypeMaps.nest(TypeMaps.single(cls, new ChainLink(1)), 2)));
    }

    @Override // PairHandler
    public final void handle(Object obj, Object obj2) {
        throw DrawUtils.ComposeUtils.newClassCastException(obj);
    }
}
