/*
 * Shared PairHandler; handle always throws newClassCastException(obj) and ignores obj2.
 */
package app.util;

import app.camera.usecase.DrawUtils;
import handler.PairHandler;

public final class ChainHandlerZero implements PairHandler {
    public static final ChainHandlerZero INSTANCE = new ChainHandlerZero();

    static {
        // At class load, single(AuthConstants.class, ChainLink(1)) goes to readOnlyCopy with no
        // nest.
        TypeMaps.readOnlyCopy(TypeMaps.single(AuthConstants.class, new ChainLink(1)));
    }

    @Override // PairHandler
    public final void handle(Object obj, Object obj2) {
        throw DrawUtils.ComposeUtils.newClassCastException(obj);
    }
}
