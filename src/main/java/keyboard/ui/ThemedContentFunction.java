/*
 * Provides Compose restart lambdas for keyboard overlays and panels that take only the
 * KeyboardController. Kind 0 reruns guidePanel, kind 1 formatPanel, kinds 2 and 3 VoiceOverlay,
 * kinds 4 and 5 showEraseOverlay, kinds 6 and 7 showGestureOverlay, and any other kind
 * showSpaceFace. Each call receives the composer passed in and the saved changed mask with bit 0
 * forced on through updateChangedFlags, so the rerun composable does not skip.
 */
package keyboard.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ThemedContentFunction implements Function2 {
    /**
     * The same controller instance is passed on each rerun, so the composable reads the same
     * shared keyboard state it was first called with.
     */
    public final KeyboardController state;
    public final int changedFlags;
    public final int kind;

    public ThemedContentFunction(KeyboardController keyboardController, int changedFlags, int kind) {
        this.kind = kind;
        this.state = keyboardController;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        final Composer composer = (Composer)o;
        ((Integer)o2).intValue();
        final int changedFlags = this.changedFlags;
        final KeyboardController state = this.state;
        switch (kind) {
            default: {
                // Every unlisted kind falls through to showSpaceFace, not just one reserved value.
                KeyboardViews.showSpaceFace(state, composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 0x1));
                return Unit.INSTANCE;
            }
            case 7: {
                KeyboardViews.showGestureOverlay(state, composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 0x1));
                return Unit.INSTANCE;
            }
            case 6: {
                KeyboardViews.showGestureOverlay(state, composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 0x1));
                return Unit.INSTANCE;
            }
            case 5: {
                KeyboardViews.showEraseOverlay(state, composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 0x1));
                return Unit.INSTANCE;
            }
            case 4: {
                KeyboardViews.showEraseOverlay(state, composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 0x1));
                return Unit.INSTANCE;
            }
            case 3: {
                KeyboardQuickKt.VoiceOverlay(state, composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 0x1));
                return Unit.INSTANCE;
            }
            case 2: {
                KeyboardQuickKt.VoiceOverlay(state, composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 0x1));
                return Unit.INSTANCE;
            }
            case 1: {
                KeyboardPanels.formatPanel(state, composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 0x1));
                return Unit.INSTANCE;
            }
            case 0: {
                KeyboardPanels.guidePanel(state, composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 0x1));
                return Unit.INSTANCE;
            }
        }
    }
}
