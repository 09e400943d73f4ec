/*
 * Creates one composable lambda once, at class initialisation, under a fixed key, wrapping the
 * slider spacer content.
 */
package app.ui.compose;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ComposableLambdaHolder6 {
   public static final ComposableLambda lambda = ComposableLambdaKt.composableLambdaInstance(1849008340, false, SliderSpacerContentKt.getSliderSpacerContent());
}
