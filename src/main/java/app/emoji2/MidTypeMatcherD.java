package app.emoji2;

import app.camera.usecase.ComposeUtils;
import callbacks.PairConsumer;
import kotlin.sequences.a_2;

/**
 * accept never returns normally: it always throws what newClassCastException builds from first.
 */
public final class MidTypeMatcherD implements PairConsumer {
    public static final MidTypeMatcherD INSTANCE = new MidTypeMatcherD();

    static {
        // Runs after INSTANCE is created; static initializers run in textual order.
        a_2.p(a_2.i(app.emoji2.AuditLog.class, a_2.n(a_2.i(app.emoji2.AuditLog.class, a_2.n(a_2.i(app.emoji2.AuditLog.class, new AnalyticsKey(1)), 2)), 3)));
    }

    public MidTypeMatcherD() {
    }

    @Override
    public final void accept(Object first, Object second) {
        throw ComposeUtils.newClassCastException(first);
    }
}
