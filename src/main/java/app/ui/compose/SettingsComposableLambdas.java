package app.ui.compose;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

/**
 * Shared composable lambda instances for the settings screen, keyed by fixed integers.
 */
public abstract class SettingsComposableLambdas {

    public static final ComposableLambda profileContent = ComposableLambdaKt.composableLambdaInstance(-1231083660, false, SettingsProfileContent.instance);

    public static final ComposableLambda viewInArIcon = ComposableLambdaKt.composableLambdaInstance(521843177, false, ViewInArLambda.INSTANCE);

    public static final ComposableLambda centeredProgress = ComposableLambdaKt.composableLambdaInstance(1454732532, false, CenteredProgressContent.INSTANCE);
}
