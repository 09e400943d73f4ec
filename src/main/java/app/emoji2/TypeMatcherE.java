package app.emoji2;

import app.camera.usecase.ComposeUtils;
import callbacks.PairConsumer;
import kotlin.sequences.a_2;

/**
 * accept never returns normally: it throws what newClassCastException builds from first and
 * ignores second.
 */
public final class TypeMatcherE implements PairConsumer {
    public static final TypeMatcherE INSTANCE = new TypeMatcherE();

    static {
        a_2.p(a_2.i(app.emoji2.AuditLog.class, a_2.n(a_2.i(app.emoji2.AuditLog.class, new AnalyticsKey(1)), 2)));
    }

    public TypeMatcherE() {
    }

    @Override
    public final void accept(Object first, Object second) {
        throw ComposeUtils.newClassCastException(first);
    }
}
