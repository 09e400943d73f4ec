/*
 * Holds shared Compose bodies for login approval. Two are wrapped as untracked ComposableLambda
 * instances under fixed keys, and three Function3 values are taken straight from
 * AlarmSoundFactory.
 */
package app.ui;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class LoginApprovalComposables {
    /**
     * Key 75143524 matches the trace key of approvalWatcherPreview, whose body draws nothing.
     */
    public static final ComposableLambda approvalWatcherLambda = ComposableLambdaKt.composableLambdaInstance(75143524, false, DeviceAuthLambdas.approvalWatcherPreview);
    public static final ComposableLambda deviceInfoLambda = ComposableLambdaKt.composableLambdaInstance(-361959320, false, AlarmSoundFactory.approvalTitleLambda);
    public static final kotlin.jvm.functions.Function3 listLambda = AlarmSoundFactory.approveLambda;
    public static final kotlin.jvm.functions.Function3 actionLambda = AlarmSoundFactory.actionLambda;
    public static final kotlin.jvm.functions.Function3 dialogLambda = AlarmSoundFactory.dialogLambda;
}
