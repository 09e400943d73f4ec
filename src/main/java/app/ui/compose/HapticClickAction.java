/*
 * Wraps a click action so that it first plays haptic feedback and then runs the action. Variant 0
 * uses the text-handle-move feedback type, and any other variant uses the long-press type.
 */
package app.ui.compose;

import androidx.compose.ui.hapticfeedback.HapticFeedback;
import androidx.compose.ui.hapticfeedback.HapticFeedbackType;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class HapticClickAction implements Function0 {
   public final HapticFeedback haptic;
   public final Function0 action;

   public final int variant;

   public HapticClickAction(HapticFeedback haptic, Function0 action, int variant) {
      this.variant = variant;
      this.haptic = haptic;
      this.action = action;
   }

   @Override
   public final Object invoke() {
      switch (this.variant) {
         case 0:
            int textHandleMove = ComposeJvmCalls.getTextHandleMove_5zf0vsI();
            // Feedback is played before the action runs, so it still fires even if the action
            // throws or takes a long time.
            ComposeJvmCalls.performHapticFeedback_CdsT49E(this.haptic, textHandleMove);
            this.action.invoke();
            return Unit.INSTANCE;
         default:
            int longPress = ComposeJvmCalls.getLongPress_5zf0vsI();
            ComposeJvmCalls.performHapticFeedback_CdsT49E(this.haptic, longPress);
            this.action.invoke();
            return Unit.INSTANCE;
      }
   }
}
