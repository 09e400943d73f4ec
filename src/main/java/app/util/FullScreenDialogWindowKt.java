/*
 * Composable that, when its view sits inside a dialog window, runs a remembered StartupTaskLambda
 * over that Window as a SideEffect. It follows the restart-group protocol: it skips when nothing
 * changed, and each exit path closes the restart group and hands a FlagsComposableLambda to the
 * scope for recomposition.
 */
package app.util;

import android.view.ViewParent;
import android.view.Window;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;
import androidx.compose.ui.window.DialogWindowProvider;

import app.chat.ui.StartupTaskLambda;
import app.chess.ui.FlagsComposableLambda;

import kotlin.jvm.functions.Function0;

public abstract class FullScreenDialogWindowKt {
    public static final void FullScreenDialogWindow(Composer composer, int changed) {
        composer = composer.startRestartGroup(-1303891081);
        // The body runs when the changed bits are nonzero or the composer can't skip; otherwise
        // skipToGroupEnd keeps the previous output.
        if (changed != 0 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1303891081, changed, -1, "su.garrotec.ui.media.FullScreenDialogWindow (FullScreenWindow.kt:22)");
            }

            ViewParent parent = composer.consume(AndroidCompositionLocals_androidKt.getLocalView()).getParent();
            // Only a parent implementing DialogWindowProvider yields a Window; any other parent,
            // or a null one, leaves controller null.
            DialogWindowProvider controller = parent instanceof DialogWindowProvider ? (DialogWindowProvider) parent : null;
            Window window;
            // Not hosted in a dialog window: nothing to adjust
            if (controller == null || (window = controller.getWindow()) == null) {
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd();
                }
                // The early return must still close the restart group, or start and end calls
                // would no longer pair.
                ScopeUpdateScope earlyScope = composer.endRestartGroup();
                if (earlyScope != null) {
                    earlyScope.updateScope(new FlagsComposableLambda(changed, 7));
                }
                return;
            }
            composer.startReplaceGroup(888917663);
            boolean windowChanged = composer.changedInstance(window);
            Object remembered = composer.rememberedValue();
            // A new lambda is built only on first composition, when the slot holds the Empty
            // sentinel, or when a different Window instance arrives.
            if (windowChanged || remembered == Composer.Companion.getEmpty()) {
                remembered = new StartupTaskLambda(window, 9);
                composer.updateRememberedValue(remembered);
            }
            Function0 applyFullScreen = (Function0) remembered;
            composer.endReplaceGroup();
            // SideEffect runs the lambda after the composition is applied, not while composing.
            EffectsKt.SideEffect(applyFullScreen, composer, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        ScopeUpdateScope scope = composer.endRestartGroup();
        if (scope != null) {
            scope.updateScope(new FlagsComposableLambda(changed, 8));
        }
    }
}
