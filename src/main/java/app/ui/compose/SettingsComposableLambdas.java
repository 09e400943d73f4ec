package app.ui.compose;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

/**
 * Shared composable lambda instances for the settings screen, keyed by fixed integers.
 */
public abstract class SettingsComposableLambdas {

    public static final ComposableLambda profileContent = ComposableLambdaKt.composableLambdaInstance(-1231083660, false, SettingsProfileContent.instance);

    public static final ComposableLambda viewInArIcon = ComposableLambdaKt.composableLambdaInstance(521843177, false, ViewInArLambda.INSTANCE);

    /** The login form's title row shows the legacy sign-in file's hero icon (lambda-2, GarrotecAuthLegacy.kt:229: the line of the login form). */
    public static final ComposableLambda bannerLambda = viewInArIcon;

    public static final ComposableLambda centeredProgress = ComposableLambdaKt.composableLambdaInstance(1454732532, false, CenteredProgressContent.INSTANCE);
}
