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

    public TitledItemComposable(String str, String str2, FileIcon fileIcon, DocVisualInfo docVisualInfo, boolean z, boolean z2, boolean z3, Function0 function0, Function0 function02, Function0 function03, int i) {
        this.title = str;
        this.subtitle = str2;
        this.fileIcon = fileIcon;
        this.visualInfo = docVisualInfo;
        this.isSelected = z;
        this.isSelectionMode = z2;
        this.isFavorite = z3;
        this.onClick = function0;
        this.onLongClick = function02;
        this.onMenuClick = function03;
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
