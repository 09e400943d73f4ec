/*
 * Holds ComposableLambda singletons, created once at class load, that wrap fixed Function2 bodies
 * under numeric keys so composables can reuse the same instances. Several keys equal the trace
 * keys those bodies report: -81119657 for KeyIconLambda, and 434400792 and 1876048596 for
 * DeviceAuthLambdas.
 */
package app.ui;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class DeviceAuthComposables {
    /**
     * The false argument is the tracked flag, so each wrapper here is created untracked.
     */
    public static final ComposableLambda keyIconLambda = ComposableLambdaKt.composableLambdaInstance(-81119657, false, KeyIconLambda.INSTANCE);
    public static final ComposableLambda sectionLambda = ComposableLambdaKt.composableLambdaInstance(434400792, false, DeviceAuthLambdas.keyIconPreview);
    public static final ComposableLambda loginPromptLambda = ComposableLambdaKt.composableLambdaInstance(671509084, false, AlarmSoundFactory.loginPromptLambda);
    public static final ComposableLambda revokeBodyLambda = ComposableLambdaKt.composableLambdaInstance(-159144550, false, AlarmSoundFactory.revokeBodyLambda);
    public static final ComposableLambda newMessagesLambda = ComposableLambdaKt.composableLambdaInstance(1876048596, false, DeviceAuthLambdas.newMessagesText);
    public static final ComposableLambda cancelLambda = ComposableLambdaKt.composableLambdaInstance(1548159374, false, AlarmSoundFactory.cancelLambda);
    public static final ComposableLambda secondaryLambda = ComposableLambdaKt.composableLambdaInstance(805671719, false, AuditLog.INSTANCE);
    public static final ComposableLambda footerLambda = ComposableLambdaKt.composableLambdaInstance(-1951076780, false, AlarmSoundFactory.footerLambda);
    public static final ComposableLambda headerLambda = ComposableLambdaKt.composableLambdaInstance(-1302484010, false, AlarmSoundFactory.headerLambda);

    /**
     * Returns newMessagesLambda, the wrapper around DeviceAuthLambdas.newMessagesText.
     */
    public static final ComposableLambda getNoMessagesLambda() {
        return newMessagesLambda;
    }

    /**
     * Returns the wrapper around AuditLog.INSTANCE.
     */
    public static final ComposableLambda getSecondaryLambda() {
        return secondaryLambda;
    }
}
