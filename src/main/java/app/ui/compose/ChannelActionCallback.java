/*
 * Click handler that wraps one media item in a single-element list and hands it to
 * MediaPickerKt.loadMediaOnce, together with the query and loading states, the dismiss, select and
 * change callbacks, the context and the coroutine scope. Any loading, state change or dismissal
 * happens inside that call, not here.
 */
package app.ui.compose;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CoroutineScope;

public final class ChannelActionCallback implements Function0 {
   public final Context context;
   public final Function0 onDismiss;
   public final Function1 onChange;
   public final Function1 onSelect;
   public final MutableState query;
   public final MediaItem channel;
   public final MutableState isLoading;
   public final CoroutineScope session;

   public ChannelActionCallback(MediaItem channel, CoroutineScope session, MutableState query, Function1 onSelect, Function1 onChange, Context context, Function0 onDismiss, MutableState isLoading) {
      this.channel = channel;
      this.session = session;
      this.query = query;
      this.onSelect = onSelect;
      this.onChange = onChange;
      this.context = context;
      this.onDismiss = onDismiss;
      this.isLoading = isLoading;
   }

   public final Object invoke() {
      // The loader takes a list, so the single channel is passed as a list of one.
      List items = CollectionsKt.listOf(this.channel);
      Function0 onDismiss = this.onDismiss;
      MutableState isLoading = this.isLoading;
      CoroutineScope session = this.session;
      MutableState query = this.query;
      Function1 onSelect = this.onSelect;
      Function1 onChange = this.onChange;
      Context context = this.context;
      // Arguments go in a different order from the constructor's; keep them matched to
      // loadMediaOnce's parameters when editing.
      MediaPickerKt.loadMediaOnce(context, query, isLoading, items, onDismiss, onSelect, onChange, session);
      return Unit.INSTANCE;
   }
}
