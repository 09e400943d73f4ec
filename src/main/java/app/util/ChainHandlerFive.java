package app.util;

import kotlin.sequences.a_2;

import app.camera.usecase.DrawUtils;
import handler.PairHandler;

/**
 * Handler whose class initialiser runs a chain of six levels; handle always throws.
 */
public final class ChainHandlerFive implements PairHandler {
    public static final ChainHandlerFive INSTANCE = new ChainHandlerFive();

    static {
        Class<?> cls = AuthConstants.class;
        // Nested from the innermost link outward, levels 1 through 6.
        a_2.p(a_2.h(AuthConstants.class, a_2.m(a_2.h(cls, a_2.m(a_2.h(cls, a_2.m(a_2.h(cls, a_2.m(a_2.h(cls, a_2.m(a_2.h(cls, new ChainLink(1)), 2)), 3)), 4)), 5)), 6)));
    }

    @Override // PairHandler
    public final void handle(Object obj, Object obj2) {
        // Always throws ClassCastException built from the first argument; obj2 is never read.
        throw DrawUtils.ComposeUtils.newClassCastException(obj);
    }
}
