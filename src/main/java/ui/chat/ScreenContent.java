/*
 * Replays one of six target composables, from MusicLiveKt.pinnedMusicLiveContent to
 * StoriesGlassKt.storyViewersPanel, with stored arguments through a Composer-and-Integer
 * Function2, picked by kind. Each constructor writes its arguments into the same generic slots
 * plus flags, often under slot names that do not match. invoke casts each slot back to the type
 * that kind's target expects. Because the slot a value lands in depends on the constructor, a
 * change to one constructor must be matched in the case that reads it.
 */
package ui.chat;

import app.ui.compose.ChannelScreensKt;
import app.ui.compose.MessageDialogs;
import app.ui.compose.MusicMessage;
import app.ui.compose.ProfileComponents;
import app.ui.compose.StoriesGlassKt;

import androidx.compose.foundation.layout.RowScopeInstance;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.snapshots.SnapshotStateList;
import androidx.compose.ui.Modifier;

import java.util.ArrayList;
import java.util.List;

import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function5;

import keyboard.ui.InputMode;
import keyboard.ui.KeyboardViews;

import su.garrotec.viewmodel.Channel;
import su.garrotec.viewmodel.UserProfile;

public final class ScreenContent implements Function2 {
   public final Object normal1;
   public final Object call;
   /**
    * The only boolean slot. Every kind passes it as a plain argument, in second, third or fourth
    * position depending on the target.
    */
   public final boolean time;
   public final Function0 view;
   public final Object dateText;
   public final Object statusFilter;

   public final int flags;

   public final int kind;

   /**
    * Used for kinds 0 and 2. Kind 0 expects a RowScopeInstance, a MusicMessage and a Function0 in
    * onFullCount. Kind 2 expects a Channel, a SnapshotStateList and a Function3. Any other kind
    * sends these values to a branch whose casts expect another constructor's types.
    */
   public ScreenContent(Object normal1, Object call, boolean callActive, Function0 channelName, Function0 dateText, Function onFullCount, int time, int kind) {
      this.kind = kind;
      this.normal1 = normal1;
      this.call = call;
      this.time = callActive;
      this.view = channelName;
      this.dateText = dateText;
      this.statusFilter = onFullCount;
      this.flags = time;
   }

   /**
    * Kind 1 stores the Function1 in call and the boolean in time. showToolRow receives the mode,
    * then the boolean, then the Function1.
    */
   public ScreenContent(InputMode dateText, boolean screenRegistry, Function1 time, Function0 view, Function0 channelName, Function0 onUndo, int status) {
      this.kind = 1;
      this.normal1 = dateText;
      this.call = time;
      this.time = screenRegistry;
      this.view = view;
      this.dateText = channelName;
      this.statusFilter = onUndo;
      this.flags = status;
   }

   /**
    * Kind 5 keeps the Function1 text in dateText and the Modifier in statusFilter. invoke passes
    * them third and last before the Composer.
    */
   public ScreenContent(List dateText, List callActive, Function1 text, boolean channelName, Function0 mediaInset, Modifier topInset, int onFullCount) {
      this.kind = 5;
      this.normal1 = dateText;
      this.call = callActive;
      this.time = channelName;
      this.view = mediaInset;
      this.dateText = text;
      this.statusFilter = topInset;
      this.flags = onFullCount;
   }

   /**
    * Kind 4 puts the first String in call and the second in dateText. profileEditDialog takes them
    * in that order, right after the boolean.
    */
   public ScreenContent(UserProfile channelName, boolean topInset, String viewType, String bottomInset, Function0 act, Function5 addStickers, int stickerSet) {
      this.kind = 4;
      this.normal1 = channelName;
      this.call = viewType;
      this.time = topInset;
      this.view = act;
      this.dateText = bottomInset;
      this.statusFilter = addStickers;
      this.flags = stickerSet;
   }

   /**
    * Kind 3 puts the Function1 in statusFilter and the last Function0 in dateText. invoke reads
    * statusFilter before dateText, so showMessageDeleteDialog gets the Function1 first.
    */
   public ScreenContent(ArrayList call, String channelName, boolean dateText, Function0 screenRegistry, Function1 view, Function0 statusFilter, int act) {
      this.kind = 3;
      this.normal1 = call;
      this.call = channelName;
      this.time = dateText;
      this.view = screenRegistry;
      this.dateText = statusFilter;
      this.statusFilter = view;
      this.flags = act;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      switch (kind) {
         case 0: {
            Composer composer = (Composer) composerArg;
            ((Integer) changedArg).intValue();
            // Whatever the kind, flags holds the saved flag word, with bit 1
            // forced on for the restart.
            int $changed = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
            MusicLiveKt.pinnedMusicLiveContent((RowScopeInstance) normal1, (MusicMessage) call, time, view, (Function0) dateText, (Function0) statusFilter, composer, $changed);
            return Unit.INSTANCE;

         }
         case 1: {
            Composer composer = (Composer) composerArg;
            ((Integer) changedArg).intValue();
            int $changed = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
            KeyboardViews.showToolRow((InputMode) normal1, time, (Function1) call, view, (Function0) dateText, (Function0) statusFilter, composer, $changed);
            return Unit.INSTANCE;

         }
         case 2: {
            Composer composer = (Composer) composerArg;
            ((Integer) changedArg).intValue();
            int $changed = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
            ChannelScreensKt.channelAdminsDialog((Channel) normal1, (SnapshotStateList) call, time, view, (Function0) dateText, (Function3) statusFilter, composer, $changed);
            return Unit.INSTANCE;

         }
         case 3: {
            Composer composer = (Composer) composerArg;
            ((Integer) changedArg).intValue();
            int $changed = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
            MessageDialogs.showMessageDeleteDialog((ArrayList) normal1, (String) call, time, view, (Function1) statusFilter, (Function0) dateText, composer, $changed);
            return Unit.INSTANCE;

         }
         case 4: {
            Composer composer = (Composer) composerArg;
            ((Integer) changedArg).intValue();
            int $changed = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
            ProfileComponents.profileEditDialog((UserProfile) normal1, time, (String) call, (String) dateText, view, (Function5) statusFilter, composer, $changed);
            return Unit.INSTANCE;

         }
         default: {
            Composer composer = (Composer) composerArg;
            ((Integer) changedArg).intValue();
            int $changed = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
            StoriesGlassKt.storyViewersPanel((List) normal1, (List) call, (Function1) dateText, time, view, (Modifier) statusFilter, composer, $changed);
            return Unit.INSTANCE;

         }
      }
   }
}
