/*
 * Holds three shared composable lambdas for the close, video and camera-switch icons, built once
 * at class initialization and reused by every caller.
 */
package app.camera2;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class CameraIconLambdas {
   /**
    * Each key equals the id its wrapped lambda passes to traceEventStart, and false makes the
    * instance untracked.
    */
   public static final ComposableLambda closeIcon = ComposableLambdaKt.composableLambdaInstance(1442958633, false, CloseIconLambda.instance);
   public static final ComposableLambda videoIcon = ComposableLambdaKt.composableLambdaInstance(1345332547, false, VideoIconLambda.instance);
   public static final ComposableLambda cameraSwitchIcon = ComposableLambdaKt.composableLambdaInstance(-503935073, false, CameraSwitchIconLambda.instance);
}
