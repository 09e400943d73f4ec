/*
 * Defers one of three composables that each take two long colors and a Function0: chat capture
 * controls, a recording pill or a share presets panel. Each constructor sets kind to a constant
 * and puts its remaining two arguments into the untyped target and extra slots, whose types differ
 * by kind. invoke() switches on kind first and only then casts the Composer, the Integer and the
 * slots.
 */
package ui.chat;

import app.share.SharePayload;
import app.ui.compose.RecordingGlass;
import app.ui.compose.SharePresetsKt;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.snapshots.SnapshotStateMap;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class SwitchComposable implements Function2 {
    public final Function0 onClick;
    public final int flags;
    /**
     * Raw long colors; kinds 0 and 2 pass color1 and then color2 as the first two color arguments,
     * while kind 1 passes them after its modifier.
     */
    public final long color1;
    public final long color2;
    // Selects which composable invoke() calls.
    public final int kind;
    /**
     * A second Function0 for kind 0, a Modifier for kind 1 and the SharePayload for kind 2.
     */
    public final Object target;
    /**
     * A Modifier for kind 0, the content lambda (read as Function2) for kind 1 and the
     * SnapshotStateMap of presets for kind 2.
     */
    public final Object extra;


    @Override
    public final Object invoke(Object arg0, Object arg1) {
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) arg0;
                ((Integer) arg1).getClass();
                Function0 target = (Function0) this.target;
                Modifier modifier = (Modifier) this.extra;
                ChatCaptureControlsKt.chatCaptureControls(this.color1, this.color2, this.onClick, target, modifier,
                        composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            case 1:
                // composer was declared in case 0, and switch cases share one scope, so later
                // cases must assign it again before use.
                composer = (Composer) arg0;
                ((Integer) arg1).getClass();
                RecordingGlass.recordingPill((Modifier) this.target, color1, this.color2, this.onClick,
                        (Function2) this.extra, composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            default:
                composer = (Composer) arg0;
                ((Integer) arg1).getClass();
                SharePresetsKt.sharePresetsPanel((SharePayload) this.target, (SnapshotStateMap) this.extra, this.color1, this.color2,
                        this.onClick, composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
        }
    }

    /**
     * kind 0: target holds a second Function0 that is passed right after onClick.
     */
    public SwitchComposable(long color1, long color2, Function0 onClick, Function0 target, Modifier modifier, int flags) {
        this.kind = 0;
        this.color1 = color1;
        this.color2 = color2;
        this.onClick = onClick;
        this.target = target;
        this.extra = modifier;
        this.flags = flags;
    }

    /**
     * kind 2: bg and accent become color1 and color2.
     */
    public SwitchComposable(SharePayload payload, SnapshotStateMap presets, long bg, long accent, Function0 onExpand, int changed) {
        this.kind = 2;
        this.target = payload;
        this.extra = presets;
        this.color1 = bg;
        this.color2 = accent;
        this.onClick = onExpand;
        this.flags = changed;
    }

    /**
     * kind 1: bgLo and bgHi go to color1 and color2, and content goes to extra.
     */
    public SwitchComposable(Modifier modifier, long bgLo, long bgHi, Function0 onClick, ComposableLambda content, int changed) {
        this.kind = 1;
        this.target = modifier;
        this.color1 = bgLo;
        this.color2 = bgHi;
        this.onClick = onClick;
        this.extra = content;
        this.flags = changed;
    }
}
