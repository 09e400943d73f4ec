/*
 * Holds every argument of one bot card call so the card can be composed again later: invoke takes
 * a Composer and an Integer and replays BotCardContent.botCard with the same bot, lookup, request,
 * three booleans, callbacks and content. The two int fields are change masks. Both are normalised
 * with updateChangedFlags before each replay. The Integer argument is unboxed but its value is
 * never used.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.garrotec.payment.TrustLookup;
import app.garrotec.payment.TrustRequest;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import su.garrotec.viewmodel.GarrotecBot;

/**
 * Instances are immutable: all nineteen fields are final and set once by the constructor, so each
 * replay passes exactly the values captured at creation.
 */
public final class BotChatPanelContent implements Function2 {

    public final GarrotecBot bot;

    public final TrustLookup state;

    public final TrustRequest model;

    public final Function0 onCopy;

    public final boolean isMine;

    public final boolean isPinned;

    public final boolean isRead;

    public final Function0 onAction1;

    public final Function0 onAction2;

    public final Function0 onAction3;

    public final Function1 onOpen;

    public final Function1 onSelect;

    public final Function2 content;

    public final Function1 onReply;

    public final Function1 onLink;

    public final Function0 onDismiss;

    public final Function1 onResult;

    /**
     * Change mask for the leading parameters; invoke sets its bit 0 before normalising it.
     */
    public final int flags;

    /**
     * Second change mask; invoke normalises it without adding any bit.
     */
    public final int flags2;

   public BotChatPanelContent(GarrotecBot bot, TrustLookup state, TrustRequest model, Function0 onCopy, boolean isMine, boolean isPinned, boolean isRead, Function0 onAction1, Function0 onAction2, Function0 onAction3, Function1 onOpen, Function1 onSelect, Function2 content, Function1 onReply, Function1 onLink, Function0 onDismiss, Function1 onResult, int flags, int flags2) {
      this.bot = bot;
      this.state = state;
      this.model = model;
      this.onCopy = onCopy;
      this.isMine = isMine;
      this.isPinned = isPinned;
      this.isRead = isRead;
      this.onAction1 = onAction1;
      this.onAction2 = onAction2;
      this.onAction3 = onAction3;
      this.onOpen = onOpen;
      this.onSelect = onSelect;
      this.content = content;
      this.onReply = onReply;
      this.onLink = onLink;
      this.onDismiss = onDismiss;
      this.onResult = onResult;
      this.flags = flags;
      this.flags2 = flags2;
   }

   public final Object invoke(Object obj, Object obj2) {
      Composer composer = (Composer)obj;
      ((Integer)obj2).intValue();
      // Bit 0 is set only on the first mask, never on flags2; for example, flags 4 becomes 5
      // before updateChangedFlags sees it.
      int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
      int changedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.flags2);
      GarrotecBot bot = this.bot;
      TrustLookup state = this.state;
      Function0 onDismiss = this.onDismiss;
      Function1 onResult = this.onResult;
      // The argument order must match botCard's parameter list exactly: the Composer follows the
      // last callback and the two normalised masks close the call.
      BotCardContent.botCard(bot, state, model, onCopy, isMine, isPinned, isRead, onAction1, onAction2, onAction3, onOpen, onSelect, content, onReply, onLink, onDismiss, onResult, composer, changedFlags, changedFlags2);
      return Unit.INSTANCE;
   }
}
