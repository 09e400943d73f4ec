/*
 * Creates sixteen ComposableLambda wrappers once, during class initialization, and keeps them in
 * static fields for reuse by any composition. The bodies come from several holders: a field of
 * ChatLambdaSingletons, the shared ReportMenuIcon instance, and static fields spread across
 * ContentA and ContentB.
 */
package app.ui.compose;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ComposableSingletonsB {
    /**
     * Declared in string-sorted order; the static block below assigns them in numeric order.
     */
    public static final ComposableLambda lambda1;
    public static final ComposableLambda lambda10;
    public static final ComposableLambda lambda11;
    public static final ComposableLambda lambda12;
    public static final ComposableLambda lambda13;
    public static final ComposableLambda lambda14;
    public static final ComposableLambda lambda15;
    public static final ComposableLambda lambda16;
    public static final ComposableLambda lambda2;
    public static final ComposableLambda lambda3;
    public static final ComposableLambda lambda4;
    public static final ComposableLambda lambda5;
    public static final ComposableLambda lambda6;
    public static final ComposableLambda lambda7;
    public static final ComposableLambda lambda8;
    public static final ComposableLambda lambda9;

    static {
        // Each body is read from another class's static field at this moment, so those classes are
        // initialized before this one finishes. Every line binds one integer key to one body, and
        // the key is passed with false for the tracked flag.
        lambda1 = ComposableLambdaKt.composableLambdaInstance(501381403, false, ChatLambdaSingletons.singletonsBLambda1);
        // This slot takes ReportMenuIcon's shared instance rather than a field named after the
        // slot.
        lambda2 = ComposableLambdaKt.composableLambdaInstance(1008812728, false, ReportMenuIcon.instance);
        lambda3 = ComposableLambdaKt.composableLambdaInstance(1820509194, false, ContentA.singletonsBLambda3);
        lambda4 = ComposableLambdaKt.composableLambdaInstance(-2017911756, false, ContentB.singletonsBLambda4);
        lambda5 = ComposableLambdaKt.composableLambdaInstance(39233504, false, ContentB.singletonsBLambda5);
        lambda6 = ComposableLambdaKt.composableLambdaInstance(-522092776, false, ContentA.singletonsBLambda6);
        lambda7 = ComposableLambdaKt.composableLambdaInstance(-1320936431, false, ContentA.singletonsBLambda7);
        lambda8 = ComposableLambdaKt.composableLambdaInstance(218689772, false, ContentB.singletonsBLambda8);
        lambda9 = ComposableLambdaKt.composableLambdaInstance(-115529864, false, ContentA.singletonsBLambda9);
        lambda10 = ComposableLambdaKt.composableLambdaInstance(271034903, false, ContentB.singletonsBLambda10);
        lambda11 = ComposableLambdaKt.composableLambdaInstance(328211126, false, ContentA.singletonsBLambda11);
        lambda12 = ComposableLambdaKt.composableLambdaInstance(-685931166, false, ContentB.singletonsBLambda12);
        lambda13 = ComposableLambdaKt.composableLambdaInstance(-517996596, false, ContentA.singletonsBLambda13);
        lambda14 = ComposableLambdaKt.composableLambdaInstance(1634534339, false, ContentA.singletonsBLambda14);
        lambda15 = ComposableLambdaKt.composableLambdaInstance(-883211671, false, ContentB.singletonsBLambda15);
        lambda16 = ComposableLambdaKt.composableLambdaInstance(1458910304, false, ContentB.singletonsBLambda16);
    }
}
