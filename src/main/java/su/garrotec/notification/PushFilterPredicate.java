/*
 * Adapts a one-argument Kotlin function to java.util.function.Predicate, so it can be passed
 * wherever a Java Predicate is required.
 */
package su.garrotec.notification;

import kotlin.jvm.functions.Function1;

import java.util.function.Predicate;

public final class PushFilterPredicate implements Predicate {
    public final Function1 filter;

    public PushFilterPredicate(Function1 backgroundEffect) {
        this.filter = backgroundEffect;
    }

    @Override // java.util.function.Predicate
    public final boolean test(Object obj) {
        Function1 backgroundEffect = this.filter;
        GarrotecPushService.Companion companion = GarrotecPushService.Companion;
        // The wrapped function must return a non-null Boolean, because a different result fails
        // the cast and a null one fails on unboxing.
        return ((Boolean) backgroundEffect.invoke(obj)).booleanValue();
    }
}
