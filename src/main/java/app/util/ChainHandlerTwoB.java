package app.util;

import kotlin.sequences.a_2;

import app.camera.usecase.DrawUtils;
import handler.PairHandler;

/**
 * Handler whose class initialiser runs a three-level chain; handle always throws.
 */
public final class ChainHandlerTwoB implements PairHandler {
    public static final ChainHandlerTwoB INSTANCE = new ChainHandlerTwoB();

    static {
        Class<?> cls = AuthConstants.class;
        a_2.p(a_2.h(AuthConstants.class, a_2.m(a_2.h(cls, a_2.m(a_2.h(cls, new ChainLink(1)), 2)), 3)));
    }

    @Override // PairHandler
    public final void handle(Object obj, Object obj2) {
        // Always throws ClassCastException for obj; obj2 is never used.
        throw DrawUtils.ComposeUtils.newClassCastException(obj);
    }
}
