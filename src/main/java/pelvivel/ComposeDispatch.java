/*
 * Replays one of twelve single-argument composables as a restart lambda that takes a Composer and
 * an int. The constructor stores the argument, the caller's changed mask and a kind. invoke casts
 * the argument to the type the chosen composable expects, then calls it with the mask after
 * setting its lowest bit and passing it through updateChangedFlags. Kinds 0 to 10 each map to one
 * composable, and any other value, 11 included, falls through to the camera preview.
 */
package pelvivel;

import app.ui.compose.CommentsGlassKt;
import app.ui.compose.MiniAppsShowcaseKt;
import app.ui.compose.MusicBubbleKt;
import app.call.ui.LinkScreens;
import app.link.ReceivedFolder;
import app.link.TransferItem;
import app.diagnostics.report.Finding;
import app.diagnostics.report.Report;
import app.diagnostics.report.Section;
import app.theme.ThemeColors;
import app.util.InvoiceActions;
import app.invite.QrScannerViewKt;
import ui.lios.VaultScreenKt;
import ui.profile.ProfileHeroKt;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import su.garrotec.network.GarrotecAPI;
import su.garrotec.viewmodel.MiniAppSummary;
import su.garrotec.viewmodel.MusicComment;

public final class ComposeDispatch implements Function2 {

    // Selects which composable this instance forwards to.
    public final int kind;

    /**
     * Typed only as Object, so it must match the kind, for example a Timer for 0 or a Report for
     * 5, or the cast in invoke throws ClassCastException.
     */
    public final Object argument;

    /**
     * The mask the original call received. It is reused, not recomputed, each time invoke runs.
     */
    public final int changedFlags;

    /**
     * Argument order is value, mask, kind, so the int that selects the branch comes last.
     */
    public ComposeDispatch(Object obj, int i, int i2) {
        this.kind = i2;
        this.argument = obj;
        this.changedFlags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.kind;
        // The caller's Composer is cast once here and shared by every branch.
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        switch (i) {
            case 0:
                PelviVelInputs.timerView((Timer) this.argument, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            case 1:
                LinkScreens.folderPeek((ReceivedFolder) this.argument, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            case 2:
                LinkScreens.transferRow((TransferItem) this.argument, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            case 3:
                VaultScreenKt.FindingRow((Finding) this.argument, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            case 4:
                VaultScreenKt.SectionRow((Section) this.argument, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            case 5:
                VaultScreenKt.UsageCard((Report) this.argument, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            case 6:
                ProfileHeroKt.heroNightSky((Modifier) this.argument, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            case 7:
                CommentsGlassKt.CommentsTitleUnderline((ThemeColors) this.argument, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            case 8:
                MiniAppsShowcaseKt.stageChip((MiniAppSummary) this.argument, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            case 9:
                MusicBubbleKt.commentRowSimple((MusicComment) this.argument, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            case 10:
                InvoiceActions.invoicePanel((GarrotecAPI) this.argument, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            // Reached by kind 11 and by any value outside 0 to 10. In that case argument must be a
            // Function1 for the camera preview.
            default:
                QrScannerViewKt.cameraPreview((Function1) this.argument, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
        }
    }
}
