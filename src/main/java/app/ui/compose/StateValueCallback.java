/*
 * Reads three states and passes their values to a three-argument callback, and kind picks how the
 * values are read. Kind 0 sends a long, an int and a trimmed note; kind 1 sends three strings as
 * they are; any other kind sends two strings and an audience word taken from a boolean. The field
 * names do not describe every kind, so go by the casts.
 */
package app.ui.compose;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;
import kotlin.text.StringsKt;

public final class StateValueCallback implements Function0 {
   public final MutableState nameState;
   public final int kind;
   public final MutableState typeState;
   public final MutableState urlState;
   public final Function3 callback;

   public StateValueCallback(Function3 callback, MutableState nameState, MutableState urlState, MutableState typeState, int kind) {
      this.kind = kind;
      this.callback = callback;
      this.nameState = nameState;
      this.urlState = urlState;
      this.typeState = typeState;
   }

   public final Object invoke() {
      switch(this.kind) {
      case 0:
         // Both values are read through Number, so any numeric state value works; they are boxed
         // for the callback.
         Long longValue = ((Number)this.nameState.getValue()).longValue();
         Integer intValue = ((Number)this.urlState.getValue()).intValue();
         // Example: "  hello " becomes "hello", while "   " trims to empty and becomes null below.
         String trimmed = StringsKt.trim((String)this.typeState.getValue()).toString();
         // a blank text is passed on as null
         String note;
         if (StringsKt.isBlank(trimmed)) {
            note = null;
         } else {
            note = trimmed;
         }

         this.callback.invoke(longValue, intValue, note);
         return Unit.INSTANCE;
      case 1:
         String firstValue = (String)this.nameState.getValue();
         String secondValue = (String)this.urlState.getValue();
         String thirdValue = (String)this.typeState.getValue();
         this.callback.invoke(firstValue, secondValue, thirdValue);
         return Unit.INSTANCE;
      default:
         String nameValue = (String)this.nameState.getValue();
         String urlValue = (String)this.urlState.getValue();
         String audience;
         // Example: true sends "admins" and false sends "subscribers".
         if (((Boolean)this.typeState.getValue()).booleanValue()) {
            audience = "admins";
         } else {
            audience = "subscribers";
         }

         this.callback.invoke(nameValue, urlValue, audience);
         return Unit.INSTANCE;
      }
   }
}
