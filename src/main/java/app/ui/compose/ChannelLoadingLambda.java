/*
 * Composes ChannelPostFilesKt.ChannelComposerFileBlock from the captured draft, the palette and
 * the view model's channel-loading value, as a content slot in one of two screens. Both branches
 * make the same call and differ only in trace key and label, so kind changes what tracing reports,
 * not what is drawn. getChannelLoading() is called during each composition, not at construction,
 * so a recomposition sees the value current at that moment.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.theme.ThemeColors;
import su.garrotec.viewmodel.GarrotecViewModel;

public final class ChannelLoadingLambda implements Function2 {
    /**
     * 0 picks the channel-screen branch. Every other value, not only 1, picks the inline-content
     * branch.
     */
    public final int kind;
    public final GarrotecViewModel viewModel;
    public final EditorState draft;
    public final ThemeColors palette;

    /**
     * The constructor's parameter order differs from the field names: the EditorState goes to
     * draft and the GarrotecViewModel goes to viewModel.
     */
    public ChannelLoadingLambda(EditorState contentEditorState, ThemeColors palette, GarrotecViewModel viewModel, int i) {
        this.kind = i;
        this.draft = contentEditorState;
        this.palette = palette;
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                return invokeChannelScreen((Composer) obj, ((Number) obj2).intValue());
            default:
                return invokeInlineContent((Composer) obj, ((Number) obj2).intValue());
        }
    }

    private Unit invokeChannelScreen(Composer composer, int i2) {
        String str = "su.garrotec.ui.screens.ChannelScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GarrotecChannelScreens.kt:1367)";
        // Skips only when the low two bits of the flags are 2 and the composer allows skipping.
        // Any other flag value, such as 0 or 3, composes the block.
        if ((i2 & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1626143176, i2, -1, str);
            }
            ChannelPostFilesKt.ChannelComposerFileBlock(this.draft, this.palette, this.viewModel.getChannelLoading(), composer, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Identical to invokeChannelScreen except for its trace key and label, so a change to the
     * drawn content belongs in both.
     */
    private Unit invokeInlineContent(Composer composer, int i2) {
        String str = "su.garrotec.ui.screens.InlineChannelContent.<anonymous>.<anonymous> (GarrotecChannelScreens.kt:881)";
        if ((i2 & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1370246510, i2, -1, str);
            }
            ChannelPostFilesKt.ChannelComposerFileBlock(this.draft, this.palette, this.viewModel.getChannelLoading(), composer, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
