/*
 * Restart lambda for one file grid tile. It captures the title, size text, icon, visual info, the
 * encrypted, shared and favorite flags, and the click, long-click and share callbacks. It then
 * re-invokes DocumentsGlassKt.showFileGridTile with them.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class TitledItemComposable implements Function2 {
    public final boolean isShared;
    public final Function0 onClick;
    public final String title;
    public final FileIcon fileIcon;
    public final Function0 onLongClick;
    /**
     * Filled from the constructor's sizeText argument.
     */
    public final String subtitle;
    public final boolean encrypted;
    public final Function0 onShare;
    public final boolean isFavorite;
    public final DocVisualInfo visualInfo;
    public final int changed;

    /**
     * Argument order differs from field order. Swapping the three adjacent booleans or the three
     * Function0 callbacks still compiles but wires the wrong flag or handler.
     */
    public TitledItemComposable(String title, String sizeText, FileIcon fileIcon, DocVisualInfo docVisualInfo, boolean encrypted, boolean isShared, boolean isFavorite, Function0 onClick, Function0 onLongClick, Function0 onShare, int i) {
        this.title = title;
        this.subtitle = sizeText;
        this.fileIcon = fileIcon;
        this.visualInfo = docVisualInfo;
        this.encrypted = encrypted;
        this.isShared = isShared;
        this.isFavorite = isFavorite;
        this.onClick = onClick;
        this.onLongClick = onLongClick;
        this.onShare = onShare;
        this.changed = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        ((Number) obj2).intValue();
        // The flags are the stored ones with the lowest bit set, adjusted by updateChangedFlags.
        // The int passed in is unboxed and dropped.
        DocumentsGlassKt.showFileGridTile(this.title, this.subtitle, this.fileIcon, this.visualInfo, this.encrypted, this.isShared, this.isFavorite, this.onClick, this.onLongClick, this.onShare, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
        return Unit.INSTANCE;
    }
}
