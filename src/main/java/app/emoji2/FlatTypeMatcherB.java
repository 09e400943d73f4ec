package app.emoji2;

import app.camera.usecase.ComposeUtils;
import callbacks.PairConsumer;
import kotlin.sequences.a_2;

/**
 * accept never returns normally; it throws what newClassCastException builds from first.
 */
public final class FlatTypeMatcherB implements PairConsumer {
    public static final FlatTypeMatcherB INSTANCE = new FlatTypeMatcherB();

    static {
        a_2.p(a_2.i(app.emoji2.AuditLog.class, new AnalyticsKey(1)));
    }

    public FlatTypeMatcherB() {
    }

    @Override
    public final void accept(Object first, Object second) {
        throw ComposeUtils.newClassCastException(first);
    }
}
