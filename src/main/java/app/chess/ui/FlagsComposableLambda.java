package app.chess.ui;

import widgets.BackgroundTasksKt;
import widgets.VaultArtKt;

import screens.AccountMarksKt;
import app.ui.compose.AuthGlassKt;
import app.ui.compose.BackgroundMarkSettingsKt;
import screens.BurnedPillKt;
import app.ui.compose.ChannelScreensKt;
import screens.DeviceCheckKt;
import screens.EmojiSettingsKt;
import screens.PostViewKt;
import app.ui.compose.PrivacyCenterUi;
import screens.SafetyCenterKt;

import call.CallScreenKt;

import app.invite.QrScannerViewKt;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import dialogs.DialogWindowKt;

/**
 * Restart lambda for composables that take no arguments besides the composer and flags; kind
 * selects which one is recomposed.
 */
public final class FlagsComposableLambda implements Function2 {
    // Picks which composable this restart lambda recomposes
    public final int kind;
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
        switch (i) {
            case 0:
                CheckersGameScreenKt.LoadingGameCard(composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            case 1:
                ChessGameScreenKt.showLoading(composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            // Kinds 2 and 3 both draw BackgroundTasksCard, and kinds 7 and 8 both draw
            // FullScreenDialogWindow, so those pairs behave the same.
            case 2:
                BackgroundTasksKt.BackgroundTasksCard(composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            case 3:
                BackgroundTasksKt.BackgroundTasksCard(composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            case 4:
                VaultArtKt.VaultPlanetArc(composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            case 5:
                CallScreenKt.fullScreenCallWindow(composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            case 6:
                CallScreenKt.callDialogEdgeToEdge(composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            case 7:
                DialogWindowKt.FullScreenDialogWindow(composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            case 8:
                DialogWindowKt.FullScreenDialogWindow(composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            case 9:
                PrivacyCenterUi.PrivacyCenterButton(composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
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
            case 14:
                PostViewKt.fullScreenDialogWindow(composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            case 15:
                PostViewKt.commentsClosedNote(composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            case 16:
                PostViewKt.PostStatDivider(composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            case 17:
                EmojiSettingsKt.emojiAnimationSettingsBlock(composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            case 18:
                ChannelScreensKt.impostorChannelMark(composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            case 19:
                DeviceCheckKt.deviceCheckButton(composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            case 20:
                SafetyCenterKt.SafetyCenterButton(composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            case 21:
                AccountMarksKt.officialAccountMark(composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            case 22:
                BurnedPillKt.burnedPill(composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            // Kind 23 and every value outside 0 to 22, including negatives, draws the scanner
            // overlay, so an unknown kind never throws.
            default:
                QrScannerViewKt.scannerOverlay(composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
        }
    }
}
