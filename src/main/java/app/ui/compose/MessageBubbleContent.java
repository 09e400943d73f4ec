/*
 * Captures all the arguments of one DocumentsGlassKt.docFileRow call so the row can be composed
 * again. invoke receives a Composer and ignores the Integer. It then passes the stored title,
 * subtitle, icon, visual info, three booleans, item list, three callbacks and nested composable
 * content back in. Both change masks are normalised first, and bit 0 is set only on the first.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambda;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class MessageBubbleContent implements Function2 {

    public final String title;

    public final String subtitle;

    public final FileIcon item;

    public final DocVisualInfo meta;

    public final boolean isSelected;

    public final boolean isEnabled;

    public final boolean showDivider;

    public final List items;

    public final Function0 onClick;

    public final Function0 onLongClick;

    public final Function0 onAction;

    /**
     * A nested composable body, passed to docFileRow unchanged as its last content argument.
     */
    public final ComposableLambda content;

    /**
     * First change mask; bit 0 is set on it before updateChangedFlags.
     */
    public final int flags;

    /**
     * Second change mask; it is normalised without the extra bit.
     */
    public final int flags2;

   public MessageBubbleContent(String title, String subtitle, FileIcon item, DocVisualInfo meta, boolean isSelected, boolean isEnabled, boolean showDivider, List items, Function0 onClick, Function0 onLongClick, Function0 onAction, ComposableLambda content, int flags, int flags2) {
      this.title = title;
      this.subtitle = subtitle;
      this.item = item;
      this.meta = meta;
      this.isSelected = isSelected;
      this.isEnabled = isEnabled;
      this.showDivider = showDivider;
      this.items = items;
      this.onClick = onClick;
      this.onLongClick = onLongClick;
      this.onAction = onAction;
      this.content = content;
      this.flags = flags;
      this.flags2 = flags2;
   }

   public final Object invoke(Object obj, Object obj2) {
      Composer composer = (Composer)obj;
      ((Integer)obj2).intValue();
      // The masks are normalised into locals on every invoke, so the stored fields themselves
      // never change.
      int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
      int changedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.flags2);
      String title = this.title;
      FileIcon item = this.item;
      DocVisualInfo meta = this.meta;
      Function0 onAction = this.onAction;
      ComposableLambda content = this.content;
      // The argument order must match docFileRow's parameter list, with the Composer and the two
      // masks last.
      DocumentsGlassKt.docFileRow(title, subtitle, item, meta, isSelected, isEnabled, showDivider, items, onClick, onLongClick, onAction, content, composer, changedFlags, changedFlags2);
      return Unit.INSTANCE;
   }
}
