/*
 * Restarts one of many parameterless composables when its recompose scope is invalidated, with
 * kind, set at construction, deciding which one is called. Each branch passes the stored changed
 * bits with bit 0 set through updateChangedFlags, so the restarted call runs its body instead of
 * skipping. The class captures no other state, so one class can serve composables from many
 * unrelated areas.
 */
package app.chess.ui;

import app.ui.compose.BackgroundTasksKt;

import app.ui.compose.AuthGlassKt;
import app.ui.compose.BackgroundMarkSettingsKt;
import app.ui.compose.ChannelScreensKt;
import app.ui.compose.PostViewKt;
import app.ui.compose.PrivacyCenterUi;

import call.CallScreenKt;

import app.invite.QrScannerViewKt;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;


public final class FlagsComposableLambda implements Function2 {
    // Picks which composable this restart lambda recomposes
    public final int kind;
    /**
     * Holds the changed bits of the original call; for 4, the restarted call receives
     * updateChangedFlags(5).
     */
    public final int changed;

    public FlagsComposableLambda(int changed, int kind) {
        this.kind = kind;
        this.changed = changed;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int i = this.kind;
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // Kind is matched exactly. Any value not listed, including negatives and values above 23,
        // lands in the default branch.
        switch (i) {
            // Kinds 0 and 1 come from the checkers and chess screen files, which share this class
            // with unrelated composables.
            case 0:
                CheckersGameScreenKt.LoadingGameCard(composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            case 1:
                ChessGameScreenKt.showLoading(composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            // Kinds 2 and 3 make the same call, so either value restarts BackgroundTasksCard.
            case 2:
                BackgroundTasksKt.BackgroundTasksCard(composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            case 3:
                BackgroundTasksKt.BackgroundTasksCard(composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            case 4:
                ui.lios.VaultScreenKt.VaultPlanetArc(composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            // Kinds 5 and 6 are interchangeable; both restart callDialogEdgeToEdge with the same
            // flags.
            case 5:
                CallScreenKt.callDialogEdgeToEdge(composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            case 6:
                CallScreenKt.callDialogEdgeToEdge(composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            // Kinds 7 and 8 likewise share one target, FullScreenDialogWindow from the util
            // package.
            case 7:
                app.util.FullScreenDialogWindowKt.FullScreenDialogWindow(composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            case 8:
                app.util.FullScreenDialogWindowKt.FullScreenDialogWindow(composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            case 9:
                PrivacyCenterUi.PrivacyCenterButton(composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            // Kinds 10 through 12 all call into AuthGlassKt, each to a different function.
            case 10:
                AuthGlassKt.AuthOrDivider(composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            case 11:
                AuthGlassKt.AuthDevicesArt(composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            case 12:
                AuthGlassKt.AuthWordmark(composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            case 13:
                BackgroundMarkSettingsKt.BackgroundMarkSettings(composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            // Kind 14 calls fullScreenDialogWindow in the compose package. This is a different
            // function from the FullScreenDialogWindow used by kinds 7 and 8, despite the similar
            // name.
            case 14:
                app.ui.compose.DialogWindowsKt.fullScreenDialogWindow(composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            case 15:
                app.ui.compose.ChannelCommentsScreenKt.commentsClosedNote(composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            case 16:
                PostViewKt.PostStatDivider(composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            // From kind 15 to 22, each kind calls its own distinct composable, so none of these
            // values overlap.
            case 17:
                app.ui.compose.EmojiAnimationSettingsKt.emojiAnimationSettingsBlock(composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            case 18:
                ChannelScreensKt.impostorChannelMark(composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            case 19:
                app.ui.compose.DeviceCheckUiKt.deviceCheckButton(composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            case 20:
                app.ui.compose.SafetyKt.SafetyCenterButton(composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            case 21:
                app.ui.compose.ProfileComponents.officialAccountMarkWith(composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            case 22:
                app.ui.compose.ViewOnceBurnKt.burnedPill(composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            // The default branch covers kind 23 and every unmatched value, restarting
            // scannerOverlay.
            default:
                QrScannerViewKt.scannerOverlay(composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
        }
    }
}
