/*
 * Packs the captured arguments for one of six different composables into a single Function2. When
 * the Compose runtime calls invoke with a Composer, it calls that composable again with those
 * arguments. Each constructor records a kind code from 0 to 5 and spreads its arguments over six
 * shared Object slots plus the onAction field. invoke switches on kind, casts each slot back to
 * the type the matching constructor stored, and adds the force bit to the saved change mask. The
 * slot layout and the casts must stay in step for each kind, or the casts fail at runtime.
 */
package ui.chat;

import app.chat.ChatFolder;
import app.call.ui.LinkScreens;
import app.link.ReceivedFolder;
import app.theme.ThemeColors;
import app.ui.compose.BotCardContent;
import app.ui.compose.ChannelScreensKt;
import app.ui.compose.MiniAppsShowcaseKt;
import app.util.ChatFolderDialogs;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import su.garrotec.viewmodel.GarrotecBot;
import su.garrotec.viewmodel.GarrotecViewModel;
import su.garrotec.viewmodel.MiniAppSummary;

public final class DispatchLambda implements Function2 {
   /**
    * These slots are untyped and their meaning depends on kind. For example, arg3 holds a Modifier
    * for kind 0, a webhook String for kind 2, a dismiss String for kind 3 and a Function0 for
    * kinds 1, 4 and 5.
    */
   public final Object arg0;
   public final Object arg1;
   public final Object arg4;
   public final Object arg5;
   /**
    * The only typed callback slot. It holds the close, open, dismiss, save or click handler,
    * depending on which constructor ran.
    */
   public final Function0 onAction;
   public final Object arg2;
   public final Object arg3;
   /**
    * Saved change mask; every branch ORs in 1 before passing it through updateChangedFlags.
    */
   public final int changedFlags;
   // Selects which composable invoke() renders with the stored arguments
   public final int kind;

   /**
    * Kind 0 stores the emoji panel arguments, with onClose kept in onAction and the sticker and
    * GIF callbacks in arg4 and arg5.
    */
   public DispatchLambda(NeonPalette p, List emojis,
         Function1 onEmoji, Modifier cm,
         Function0 onClose, Function1 onSticker,
         Function1 onGif, int changedFlags) {
      this.kind = 0;
      this.arg0 = p;
      this.arg1 = emojis;
      this.arg2 = onEmoji;
      this.arg3 = cm;
      this.onAction = onClose;
      this.arg4 = onSticker;
      this.arg5 = onGif;
      this.changedFlags = changedFlags;
   }

   /**
    * Kind 2 stores the token in arg5 and the webhook in arg3, so invoke() reads them from those
    * slots rather than in parameter order.
    */
   public DispatchLambda(GarrotecViewModel viewModel, GarrotecBot bot, String token, Function1 onTokenChange, String webhook, Function1 onWebhookChange, Function0 onClose, int changedFlags) {
      this.kind = 2;
      this.arg0 = viewModel;
      this.arg1 = bot;
      this.arg5 = token;
      this.arg2 = onTokenChange;
      this.arg3 = webhook;
      this.arg4 = onWebhookChange;
      this.onAction = onClose;
      this.changedFlags = changedFlags;
   }


   /**
    * Kind 1 stores onCopy in arg3 and onJoin in arg5, and invoke() hands them to folderCard as its
    * last two callbacks.
    */
   public DispatchLambda(Modifier modifier, ReceivedFolder folder,
         Function1 canOpen, Function0 onOpen,
         Function1 canJoin, Function0 onJoin, Function0 onCopy,
         int changedFlags) {
      this.kind = 1;
      this.arg0 = modifier;
      this.arg1 = folder;
      this.arg2 = canOpen;
      this.onAction = onOpen;
      this.arg4 = canJoin;
      this.arg5 = onJoin;
      this.arg3 = onCopy;
      this.changedFlags = changedFlags;
   }

   /**
    * Kind 5 stores onPin in arg1 and onRemove in arg3; the switch has no case 5, so the default
    * branch renders this kind.
    */
   public DispatchLambda(MiniAppSummary app, Function1 onOpen, Function0 onClick, Function0 onPin, Function0 onShare, Function0 onInfo, Function0 onRemove, int changedFlags) {
      this.kind = 5;
      this.arg0 = app;
      this.arg2 = onOpen;
      this.onAction = onClick;
      this.arg1 = onPin;
      this.arg4 = onShare;
      this.arg5 = onInfo;
      this.arg3 = onRemove;
      this.changedFlags = changedFlags;
   }

   /**
    * Kind 3 stores colors in arg4, confirmText in arg5 and dismissText in arg3, and invoke()
    * passes them on in the order colors, confirm, dismiss.
    */
   public DispatchLambda(String title, String link, String subtitle, ThemeColors colors, String confirmText, String dismissText, Function0 onDismiss, int changedFlags) {
      this.kind = 3;
      this.arg0 = title;
      this.arg1 = link;
      this.arg2 = subtitle;
      this.arg4 = colors;
      this.arg5 = confirmText;
      this.arg3 = dismissText;
      this.onAction = onDismiss;
      this.changedFlags = changedFlags;
   }

   /**
    * Kind 4 makes the save callback onAction and puts the close callback in arg3, so
    * folderEditDialog receives save before close.
    */
   public DispatchLambda(ChatFolder folder, ArrayList chatOptions,
         Function1 onNameChange, Function1 onRulesChange,
         Function1 onIconChange, Function0 onSave, Function0 onClose,
         int changedFlags) {
      this.kind = 4;
      this.arg0 = folder;
      this.arg1 = chatOptions;
      this.arg2 = onNameChange;
      this.arg4 = onRulesChange;
      this.arg5 = onIconChange;
      this.onAction = onSave;
      this.arg3 = onClose;
      this.changedFlags = changedFlags;
   }

   @Override
   public Object invoke(Object composerArg, Object changed) {
      // No constructor stores a kind outside 0 to 5, so the default branch is reached only for
      // kind 5.
      switch (this.kind) {
         case 0: {
            Composer composer = (Composer) composerArg;
            Function1 onSticker = (Function1) this.arg4;
            Function1 onGif = (Function1) this.arg5;
            // forceBit is 1, the same value that the other branches OR in directly; this branch
            // never reads the incoming changed argument.
            byte forceBit = 1;
            int flags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | forceBit);

            AuthUiUtils.ChatEmojiPanel(
                  (NeonPalette) this.arg0,
                  (List) this.arg1,
                  (Function1) this.arg2,
                  (Modifier) this.arg3,
                  this.onAction,
                  onSticker,
                  onGif,
                  composer,
                  flags);
            return Unit.INSTANCE;
         }
         case 1: {
            Composer composer = (Composer) composerArg;
            Function0 onJoin = (Function0) this.arg5;
            Function0 onCopy = (Function0) this.arg3;
            byte forceBit = 1;
            int flags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | forceBit);
            LinkScreens.folderCard((Modifier) this.arg0, (ReceivedFolder) this.arg1, (Function1) this.arg2, this.onAction, (Function1) this.arg4, onJoin, onCopy, composer, flags);
            return Unit.INSTANCE;
         }
         case 2: {
            Composer composer = (Composer) composerArg;
            ((Integer) changed).intValue();
            int flags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
            // The casts follow the kind 2 constructor's layout: arg5 goes back to the token String
            // and arg3 back to the webhook String.
            BotCardContent.botApiPanel((GarrotecViewModel) this.arg0, (GarrotecBot) this.arg1, (String) this.arg5, (Function1) this.arg2, (String) this.arg3, (Function1) this.arg4, this.onAction, composer, flags);
            return Unit.INSTANCE;
         }
         case 3: {
            Composer composer = (Composer) composerArg;
            ((Integer) changed).intValue();
            int flags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
            // arg4, arg5 and arg3 are read back in the order colors, confirm text, dismiss text,
            // matching where the kind 3 constructor stored them.
            ChannelScreensKt.InviteQrDialog((String) this.arg0, (String) this.arg1, (String) this.arg2, (ThemeColors) this.arg4, (String) this.arg5, (String) this.arg3, this.onAction, composer, flags);
            return Unit.INSTANCE;
         }
         case 4: {
            Composer composer = (Composer) composerArg;
            byte forceBit = 1;
            int flags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | forceBit);
            ChatFolderDialogs.folderEditDialog((ChatFolder) this.arg0, (ArrayList) this.arg1, (Function1) this.arg2, (Function1) this.arg4, (Function1) this.arg5, this.onAction, (Function0) this.arg3, composer, flags);
            return Unit.INSTANCE;
         }

         default: {
            Composer composer = (Composer) composerArg;
            ((Integer) changed).intValue();
            int flags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
            // After the click handler from onAction, arg1, arg4, arg5 and arg3 carry the pin,
            // share, info and remove callbacks, in that order.
            MiniAppsShowcaseKt.miniAppRow((MiniAppSummary) this.arg0, (Function1) this.arg2, this.onAction, (Function0) this.arg1, (Function0) this.arg4, (Function0) this.arg5, (Function0) this.arg3, composer, flags);
            return Unit.INSTANCE;
         }
      }
   }
}
