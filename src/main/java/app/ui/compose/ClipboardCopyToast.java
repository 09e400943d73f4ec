/*
 * Copies one of a bot's identifiers to the clipboard and reports the outcome through the view
 * model's toast. Kind 0 handles the token and any other kind handles the id. A blank value is
 * never copied; a toast about its absence is shown instead, and the clipboard keeps its earlier
 * content.
 */
package app.ui.compose;

import androidx.compose.ui.platform.ClipboardManager;
import androidx.compose.ui.text.AnnotatedString;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

import su.garrotec.viewmodel.GarrotecBot;
import su.garrotec.viewmodel.GarrotecViewModel;

public final class ClipboardCopyToast implements Function0 {

    /**
     * Chooses the branch in invoke: 0 means the token, any other value means the id.
     */
    public final int kind;

    public final GarrotecBot bot;

    public final GarrotecViewModel viewModel;

    public final ClipboardManager clipboard;

   public ClipboardCopyToast(GarrotecBot garrotecBot, GarrotecViewModel garrotecViewModel, ClipboardManager clipboardManager, int kind) {this.bot = garrotecBot;
      this.viewModel = garrotecViewModel;
      this.clipboard = clipboardManager;
      this.kind = kind;
   }

   public final Object invoke() {
      switch (this.kind) {
         case 0:
         // isBlank treats empty and whitespace-only tokens alike, so a token of three spaces also
         // takes this branch.
         if (StringsKt.isBlank(this.bot.getToken())) {
            this.viewModel.setToast("Токена на этом телефоне нет — выпустите новый");
         } else {
            // The success toast is set only after setText returns, so it does not appear if the
            // copy call throws.
            this.clipboard.setText(new AnnotatedString(this.bot.getToken(), java.util.Collections.emptyList(), java.util.Collections.emptyList()));
            this.viewModel.setToast("Токен скопирован");
         }
            return Unit.INSTANCE;
         default:
            // The id follows the same rule: a blank id is reported and not copied.
            if (StringsKt.isBlank(this.bot.getId())) {
               this.viewModel.setToast("Сервер не вернул bot_pk");
            } else {
               this.clipboard.setText(new AnnotatedString(this.bot.getId(), java.util.Collections.emptyList(), java.util.Collections.emptyList()));
               this.viewModel.setToast("bot_pk скопирован");
            }
            return Unit.INSTANCE;
      }
   }
}
