package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Restart lambda for a file grid tile that keeps all tile arguments to re-invoke it alone.
 */
public final class TitledItemComposable implements Function2 {
    public final boolean isSelectionMode;
    public final Function0 onClick;
    public final String title;
    public final FileIcon fileIcon;
    public final Function0 onLongClick;
    public final String subtitle;
    public final boolean isSelected;
    public final Function0 onMenuClick;
    public final boolean isFavorite;
    public final DocVisualInfo visualInfo;
    public final int changed;

    public TitledItemComposable(String title, String sizeText, FileIcon fileIcon, DocVisualInfo docVisualInfo, boolean encrypted, boolean isShared, boolean isFavorite, Function0 onClick, Function0 onLongClick, Function0 onShare, int i) {
        this.title = title;
        this.subtitle = sizeText;
        this.fileIcon = fileIcon;
        this.visualInfo = docVisualInfo;
        this.isSelected = encrypted;
        this.isSelectionMode = isShared;
        this.isFavorite = isFavorite;
        this.onClick = onClick;
        this.onLongClick = onLongClick;
        this.onMenuClick = onShare;
        this.changed = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        ((Number) obj2).intValue();
        // Setting bit 0 of the saved flags forces the restarted tile to recompose.
        DocumentsGlassKt.showFileGridTile(this.title, this.subtitle, this.fileIcon, this.visualInfo, this.isSelected, this.isSelectionMode, this.isFavorite, this.onClick, this.onLongClick, this.onMenuClick, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
        return Unit.INSTANCE;
    }
}
