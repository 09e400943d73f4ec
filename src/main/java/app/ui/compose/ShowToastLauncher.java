/*
 * Handles the confirm step of a dialog. invoke receives a Long, an Integer and a String, and
 * writes false to showDialog to hide the dialog. It then launches InviteCreator2 in the stored
 * scope with those values and the stored context, store, application, clipboard and states.
 */
package app.ui.compose;

import android.content.Context;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.platform.ClipboardManager;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import app.invite.InviteStore;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import su.garrotec.GarrotecApplication;

public final class ShowToastLauncher implements Function3 {

    public final MutableState showDialog;

    public final Context context;

    public final CoroutineScope scope;

    public final MutableState showError;

    public final MutableState inviteResult;

    public final ClipboardManager errorTitle;

    public final MutableState onDismiss;

    public final MutableState chatKey;

    public final InviteStore inviteLink;

    public final GarrotecApplication repo;

   /**
    * The constructor parameters come in a different order from the fields, so callers must pass
    * the states by position: showError first, then inviteResult, onDismiss and chatKey.
    */
   public ShowToastLauncher(Context context, MutableState showDialog, MutableState showError, MutableState inviteResult, MutableState onDismiss, MutableState chatKey, ClipboardManager errorTitle, InviteStore inviteLink, CoroutineScope scope, GarrotecApplication repo) {
      this.scope = scope;
      this.showDialog = showDialog;
      this.context = context;
      this.inviteLink = inviteLink;
      this.repo = repo;
      this.errorTitle = errorTitle;
      this.showError = showError;
      this.inviteResult = inviteResult;
      this.onDismiss = onDismiss;
      this.chatKey = chatKey;
   }

   public final Object invoke(Object obj, Object obj2, Object obj3) {
      // The arguments arrive boxed, so a null Long or Integer fails on unboxing before the dialog
      // is closed.
      long longValue = (Long)obj;
      int intValue = (Integer)obj2;
      String text = (String)obj3;
      // The dialog is hidden before the coroutine starts, so it closes whatever the launched work
      // later does.
      this.showDialog.setValue(false);
      // launch returns at once and invoke does not wait for InviteCreator2. The order of the
      // arguments must match InviteCreator2's constructor.
      BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new InviteCreator2(longValue, this.context, this.inviteLink, this.repo, intValue, text, this.errorTitle, this.showError, this.inviteResult, this.onDismiss, this.chatKey));
      return Unit.INSTANCE;
   }
}
