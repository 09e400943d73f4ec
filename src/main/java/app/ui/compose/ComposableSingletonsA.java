/*
 * Builds twelve ComposableLambda wrappers once, in the static initializer, each around the shared
 * instance of a SingletonsALambda class. They are exposed as static fields so every composition
 * reuses the same objects instead of wrapping the bodies again.
 */
package app.ui.compose;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ComposableSingletonsA {
    /**
     * Fields are declared in string-sorted order (lambda1, lambda10, lambda11 and so on) but
     * assigned in numeric order below. Only the order of the static block decides when each is
     * set.
     */
    public static final ComposableLambda lambda1;
    public static final ComposableLambda lambda10;
    public static final ComposableLambda lambda11;
    public static final ComposableLambda lambda12;
    public static final ComposableLambda lambda2;
    public static final ComposableLambda lambda3;
    public static final ComposableLambda lambda4;
    public static final ComposableLambda lambda5;
    public static final ComposableLambda lambda6;
    public static final ComposableLambda lambda7;
    public static final ComposableLambda lambda8;
    public static final ComposableLambda lambda9;

    static {
        // Runs on first use of the class. Each call takes an integer key, false for the tracked
        // flag, and the body to wrap. Each line pairs one key with one body, so moving a body to
        // another line changes the key it runs under.
        lambda1 = ComposableLambdaKt.composableLambdaInstance(-1868644522, false, SingletonsALambda1.instance);
        lambda2 = ComposableLambdaKt.composableLambdaInstance(-1929370035, false, SingletonsALambda2.instance);
        lambda3 = ComposableLambdaKt.composableLambdaInstance(1156791684, false, SingletonsALambda3.instance);
        lambda4 = ComposableLambdaKt.composableLambdaInstance(484256102, false, SingletonsALambda4.instance);
        lambda5 = ComposableLambdaKt.composableLambdaInstance(713062606, false, SingletonsALambda5.instance);
        lambda6 = ComposableLambdaKt.composableLambdaInstance(1641589877, false, SingletonsALambda6.instance);
        lambda7 = ComposableLambdaKt.composableLambdaInstance(-576370993, false, SingletonsALambda7.instance);
        lambda8 = ComposableLambdaKt.composableLambdaInstance(-1606894202, false, SingletonsALambda8.instance);
        lambda9 = ComposableLambdaKt.composableLambdaInstance(850590791, false, SingletonsALambda9.instance);
        lambda10 = ComposableLambdaKt.composableLambdaInstance(-916099561, false, SingletonsALambda10.instance);
        lambda11 = ComposableLambdaKt.composableLambdaInstance(897667311, false, SingletonsALambda11.instance);
        lambda12 = ComposableLambdaKt.composableLambdaInstance(-645881572, false, SingletonsALambda12.instance);
    }
}
