/*
 * Calls the ChatComposerNeon composable from AuthUiUtils again with a fixed set of arguments that
 * were captured at construction. The Compose runtime calls invoke(composer, changed) with the
 * current Composer. invoke forwards every stored value in constructor order, followed by three
 * change masks rebuilt from the stored ones. No field is reassigned after construction, so every
 * invocation passes the same references.
 */
package ui.chat;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.State;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Implements Function2 so it can be handed to the runtime as a (Composer, Integer) callback, and
 * it always returns Unit.INSTANCE.
 */
public final class ChatScreenLambda implements Function2 {
   public final NeonPalette theme;
   public final Function0 onBack;
   public final Function0 onSend;
   public final Modifier modifier;
   public final String title;
   public final boolean enabled;
   public final ComposableLambda header;
   public final ComposableLambda footer;
   public final int count;
   public final boolean loading;
   public final Function0 content;
   public final ComposableLambda overlay;
   public final Function2 sheet;
   public final Modifier contentModifier;
   public final Function1 onSelect;
   public final boolean selected;
   public final boolean visible;
   public final Function0 onRetry;
   public final Function0 onClose;
   public final Function1 onItemClick;
   public final Function1 onLongClick;
   public final Function1 onToggle;
   public final Function0 onRefresh;
   public final Function0 onAction;
   public final Function0 onDismiss;
   /**
    * Change masks saved from the original call; invoke() passes each one through
    * updateChangedFlags instead of forwarding it raw.
    */
   public final int changedFlags;
   public final int changedFlags1;
   public final int changedFlags2;
   /**
    * The reference is fixed, but the value this State holds can differ from one invocation to the
    * next.
    */
   public final State state;
   public final Function1 onValueChange;

   /**
    * Parameters come in the same order ChatComposerNeon takes them, except that the Composer is
    * absent here and is supplied later by invoke().
    */
   public ChatScreenLambda(State state, Function1 onValueChange, NeonPalette theme, Function0 onBack, Function0 onSend, Modifier modifier, String title, boolean enabled, ComposableLambda header, ComposableLambda footer, int count, boolean loading, Function0 content, ComposableLambda overlay, Function2 sheet, Modifier contentModifier, Function1 onSelect, boolean selected, boolean visible, Function0 onRetry, Function0 onClose, Function1 onItemClick, Function1 onLongClick, Function1 onToggle, Function0 onRefresh, Function0 onAction, Function0 onDismiss, int changedFlags, int changedFlags1, int changedFlags2) {
      this.state = state;
      this.onValueChange = onValueChange;
      this.theme = theme;
      this.onBack = onBack;
      this.onSend = onSend;
      this.modifier = modifier;
      this.title = title;
      this.enabled = enabled;
      this.header = header;
      this.footer = footer;
      this.count = count;
      this.loading = loading;
      this.content = content;
      this.overlay = overlay;
      this.sheet = sheet;
      this.contentModifier = contentModifier;
      this.onSelect = onSelect;
      this.selected = selected;
      this.visible = visible;
      this.onRetry = onRetry;
      this.onClose = onClose;
      this.onItemClick = onItemClick;
      this.onLongClick = onLongClick;
      this.onToggle = onToggle;
      this.onRefresh = onRefresh;
      this.onAction = onAction;
      this.onDismiss = onDismiss;
      this.changedFlags = changedFlags;
      this.changedFlags1 = changedFlags1;
      this.changedFlags2 = changedFlags2;
   }

   @Override
   public final Object invoke(Object composerArg, Object changed) {
      // The runtime passes the Composer as an Object, so an argument of another type throws
      // ClassCastException here.
      Composer composer = (Composer)composerArg;
      ((Integer)changed).intValue();
      // Setting the lowest bit of the first mask makes the callee treat this as a forced
      // recomposition and run its body rather than skip on unchanged inputs. Only the first mask
      // gets that bit. The incoming changed value was unboxed above, but its value is dropped, and
      // the masks come from fields.
      int flags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
      int flags1 = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags1);
      int flags2 = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags2);
      // Each field is copied into a local and passed exactly once, in the order the constructor
      // received them.
      State state = this.state;
      Function1 onValueChange = this.onValueChange;
      NeonPalette theme = this.theme;
      Function0 onBack = this.onBack;
      Function0 onSend = this.onSend;
      Modifier modifier = this.modifier;
      String title = this.title;
      boolean enabled = this.enabled;
      ComposableLambda header = this.header;
      ComposableLambda footer = this.footer;
      int count = this.count;
      boolean loading = this.loading;
      Function0 content = this.content;
      ComposableLambda overlay = this.overlay;
      Function2 sheet = this.sheet;
      Modifier contentModifier = this.contentModifier;
      Function1 onSelect = this.onSelect;
      boolean selected = this.selected;
      boolean visible = this.visible;
      Function0 onRetry = this.onRetry;
      Function0 onClose = this.onClose;
      Function1 onItemClick = this.onItemClick;
      Function1 onLongClick = this.onLongClick;
      Function1 onToggle = this.onToggle;
      Function0 onRefresh = this.onRefresh;
      Function0 onAction = this.onAction;
      Function0 onDismiss = this.onDismiss;
      // The Composer goes after all 27 stored values and before the three masks, which matches the
      // callee's parameter list.
      AuthUiUtils.ChatComposerNeon(state, onValueChange, theme, onBack, onSend, modifier, title, enabled, header, footer, count, loading, content, overlay, sheet, contentModifier, onSelect, selected, visible, onRetry, onClose, onItemClick, onLongClick, onToggle, onRefresh, onAction, onDismiss, composer, flags, flags1, flags2);
      // Unit.INSTANCE is the required Function2 result, and nothing from the composable call is
      // passed on.
      return Unit.INSTANCE;
   }
}
