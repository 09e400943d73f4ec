/*
 * Re-runs MessageDialogs.toolbarActions with the eleven Function0 callbacks, the enabled flag and
 * peerNotifyMode captured at construction, using the Composer passed in. The call takes two flag
 * words, and both come from captured values rather than from the number given to invoke.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ToolbarActionsContent implements Function2 {
   public final Function0 onClearDraft;
   public final Function0 onMarkRead;
   public final Function0 vm;
   public final Function0 watchProfile;
   public final Function0 togglePin;
   public final Function0 autoplayVideos;
   public final Function0 onReminder;
   public final Function0 watchProgressSync;
   public final Function0 onReportSpam;
   public final Function0 onMute;
   public final Function0 onClearChat;
   public final boolean enabled;
   public final Function1 peerNotifyMode;
   public final int changed;
   public final int changed1;

   public ToolbarActionsContent(Function0 onClearDraft, Function0 onMarkRead, Function0 vm, Function0 watchProfile, Function0 togglePin, Function0 autoplayVideos, Function0 onReminder, Function0 watchProgressSync, Function0 onReportSpam, Function0 onMute, Function0 onClearChat, boolean enabled, Function1 peerNotifyMode, int changed, int changed1) {
      this.onClearDraft = onClearDraft;
      this.onMarkRead = onMarkRead;
      this.vm = vm;
      this.watchProfile = watchProfile;
      this.togglePin = togglePin;
      this.autoplayVideos = autoplayVideos;
      this.onReminder = onReminder;
      this.watchProgressSync = watchProgressSync;
      this.onReportSpam = onReportSpam;
      this.onMute = onMute;
      this.onClearChat = onClearChat;
      this.enabled = enabled;
      this.peerNotifyMode = peerNotifyMode;
      this.changed = changed;
      this.changed1 = changed1;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      Composer $composer = (Composer)composerArg;
      ((Integer)changedArg).intValue();
      // Only the first flag word gets bit 0 set. For example, a captured 0 becomes 1, while
      // changed1 goes through updateChangedFlags without that bit added.
      int $changed = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
      int $changed1 = RecomposeScopeImplKt.updateChangedFlags(this.changed1);
      // All the arguments are positional, and most of them share the type Function0, so a swapped
      // pair would still compile. Their order here must follow toolbarActions' parameter order.
      MessageDialogs.toolbarActions(this.onClearDraft, this.onMarkRead, this.vm, this.watchProfile, this.togglePin, this.autoplayVideos, this.onReminder, this.watchProgressSync, this.onReportSpam, this.onMute, this.onClearChat, this.enabled, this.peerNotifyMode, $composer, $changed, $changed1);
      return Unit.INSTANCE;
   }
}
