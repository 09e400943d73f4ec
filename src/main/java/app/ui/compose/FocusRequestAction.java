/*
 * Asks a FocusRequester to take focus when invoked and swallows any Throwable the request raises,
 * so a failed focus request cannot crash the caller. Every variant runs the same request, and the
 * second constructor fixes the variant at 0.
 */
package app.ui.compose;

import androidx.compose.foundation.layout.RowScopeInstance;
import androidx.compose.ui.focus.FocusRequester;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class FocusRequestAction implements Function0 {
   public final FocusRequester requester;

   public final int variant;

   public FocusRequestAction(RowScopeInstance rowScope, FocusRequester requester, int variant) {
      this.variant = variant;
      this.requester = requester;
   }

   public FocusRequestAction(FocusRequester requester) {
      this.variant = 0;
      this.requester = requester;
   }

   @Override
   public final Object invoke() {
      FocusRequester requester = this.requester;
      switch (this.variant) {
         case 0:
            // requestFocus throws when the requester is not attached to a focusable node, for
            // example if it is called before its modifier is in place. The failure is wrapped in a
            // Result that is then dropped.
            try {
               Result.Companion companion = Result.Companion;
               requester.requestFocus();
            } catch (Throwable e) {
               Result.Companion companion = Result.Companion;
               ResultKt.createFailure(e);
            }

            return Unit.INSTANCE;
         case 1:
            try {
               Result.Companion companion = Result.Companion;
               requester.requestFocus();
            } catch (Throwable e) {
               Result.Companion companion = Result.Companion;
               ResultKt.createFailure(e);
            }

            return Unit.INSTANCE;
      }

      try {
         Result.Companion companion = Result.Companion;
         requester.requestFocus();
      } catch (Throwable e) {
         Result.Companion companion = Result.Companion;
         ResultKt.createFailure(e);
      }

      return Unit.INSTANCE;
   }
}
