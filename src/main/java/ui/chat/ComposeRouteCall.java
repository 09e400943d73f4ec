/*
 * Records the arguments of one of six composables, from a media stack overlay to a mini-app
 * header, so Compose can repeat the call when the scope restarts. Each constructor fixes kind
 * itself, so the overload chosen decides which branch invoke takes. The fields are untyped and are
 * cast back in invoke, and a field's role changes between branches: first is a List for kind 0 but
 * a view model for kind 3.
 */
package ui.chat;

import app.camera2.MediaSource;
import app.camera2.SwipeSendPreviewKt;
import app.template.MiniAppPalette;
import app.ui.compose.KeyVerificationDialogKt;
import app.ui.compose.MessageContent;
import app.ui.compose.MiniAppScreen;
import app.util.PermissionDisclosureDialogKt;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.snapshots.SnapshotStateList;

import java.util.List;

import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import su.garrotec.viewmodel.GarrotecViewModel;
import su.garrotec.viewmodel.OpenedMiniApp;

/** Restart lambda for a composable scope; kind selects which composable is invoked again. */
public final class ComposeRouteCall implements Function2 {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    /**
     * Typed as the common function supertype because it holds a one-argument callback for kinds 0,
     * 1 and 4 and a no-argument callback for kinds 2, 3 and 5.
     */
    public final Function onFirst;
    public final Function0 onSecond;
    public final int flags;

    /**
     * Sets kind 5, the only constructor whose kind reaches the default branch, which calls
     * renderHeader.
     */
    public ComposeRouteCall(OpenedMiniApp first, MiniAppPalette second, String third, Function0 onSecond, Function0 fourth, Function0 onFirst, int flags) { kind = 5; this.first = first; this.second = second; this.third = third; this.fourth = fourth; this.onFirst = onFirst; this.onSecond = onSecond; this.flags = flags; }
    /**
     * Sets kind 1; fourth holds a one-argument callback that swipeSendPreview receives last.
     */
    public ComposeRouteCall(MediaSource first, Function1 onFirst, Function0 onSecond, String second, Function0 third, Function1 fourth, int flags) { kind = 1; this.first = first; this.onFirst = onFirst; this.onSecond = onSecond; this.second = second; this.third = third; this.fourth = fourth; this.flags = flags; }
    /**
     * Sets kind 0; third and fourth hold two-argument functions and onFirst a one-argument one, as
     * MediaStackOverlay expects.
     */
    public ComposeRouteCall(List first, SnapshotStateList second, Function2 third, Function1 onFirst, Function2 fourth, Function0 onSecond, int flags) { kind = 0; this.first = first; this.second = second; this.third = third; this.onFirst = onFirst; this.fourth = fourth; this.onSecond = onSecond; this.flags = flags; }
    /**
     * Sets kind 4; here first holds a one-argument callback instead of data, and stickerTray
     * receives it in fourth position.
     */
    public ComposeRouteCall(SnapshotStateList second, Function1 onFirst, Function0 onSecond, Function1 first, Function0 third, Function1 fourth, int flags) { kind = 4; this.second = second; this.onFirst = onFirst; this.onSecond = onSecond; this.first = first; this.third = third; this.fourth = fourth; this.flags = flags; }
    /**
     * Sets kind 2; the parameters are declared as second, third, first, fourth, the same order
     * invoke passes them, so PermissionDisclosureDialog receives them in the caller's order.
     */
    public ComposeRouteCall(String second, String third, List first, String fourth, Function0 onSecond, Function0 onFirst, int flags) { kind = 2; this.second = second; this.third = third; this.first = first; this.fourth = fourth; this.onSecond = onSecond; this.onFirst = onFirst; this.flags = flags; }
    /**
     * Sets kind 3, whose target receives the view model followed by three strings and two
     * no-argument callbacks.
     */
    public ComposeRouteCall(GarrotecViewModel first, String second, String third, String fourth, Function0 onSecond, Function0 onFirst, int flags) { kind = 3; this.first = first; this.second = second; this.third = third; this.fourth = fourth; this.onSecond = onSecond; this.onFirst = onFirst; this.flags = flags; }

    @Override public final Object invoke(Object l, Object v) {
        Composer composer = (Composer) l;
        // The low bit ORed into the saved mask forces the rerun, and updateChangedFlags adapts the
        // per-parameter bits to the restarted call.
        int updated = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
        switch (kind) {
            case 0:
                MediaStackKt.MediaStackOverlay((List) first, (SnapshotStateList) second, (Function2) third, (Function1) onFirst, (Function2) fourth, (Function0<Unit>) onSecond, composer, updated);
                return Unit.INSTANCE;
            case 1:
                SwipeSendPreviewKt.swipeSendPreview((MediaSource) first, (Function1) onFirst, (Function0<Unit>) onSecond, (String) second, (Function0<Unit>) third, (Function1) fourth, composer, updated);
                return Unit.INSTANCE;
            case 2:
                PermissionDisclosureDialogKt.PermissionDisclosureDialog((String) second, (String) third, (List) first, (String) fourth, (Function0<Unit>) onSecond, (Function0<Unit>) onFirst, composer, updated);
                return Unit.INSTANCE;
            case 3:
                KeyVerificationDialogKt.PeerKeyVerificationDialog((GarrotecViewModel) first, (String) second, (String) third, (String) fourth, (Function0<Unit>) onSecond, (Function0<Unit>) onFirst, composer, updated);
                return Unit.INSTANCE;
            case 4:
                MessageContent.stickerTray((SnapshotStateList) second, (Function1) onFirst, (Function0<Unit>) onSecond, (Function1) first, (Function0<Unit>) third, (Function1<? super String, Unit>) fourth, composer, updated);
                return Unit.INSTANCE;
            default:
                MiniAppScreen.renderHeader((OpenedMiniApp) first, (MiniAppPalette) second, (String) third, (Function0<Unit>) onSecond, (Function0<Unit>) fourth, (Function0<Unit>) onFirst, composer, updated);
                return Unit.INSTANCE;
        }
    }
}
