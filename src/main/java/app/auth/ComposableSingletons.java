/*
 * Holds two shared ComposableLambda instances. Each is created once at class load with a fixed
 * key, tracking turned off, and a content function taken from Capability.
 */
package app.auth;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ComposableSingletons {
    public static final ComposableLambda firstLambda = ComposableLambdaKt.composableLambdaInstance(2018775857, false, Capability.firstContent);
    public static final ComposableLambda secondLambda = ComposableLambdaKt.composableLambdaInstance(-2005793752, false, Capability.secondContent);
}
