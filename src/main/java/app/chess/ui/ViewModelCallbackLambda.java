/*
 * Restarts one of several composables that take the view model and a close callback when its
 * recompose scope is invalidated, with kind selecting which one. Each branch recomputes the
 * changed bits with bit 0 set. It then passes the captured view model and onClose unchanged, so
 * the restarted call sees the same inputs as the first. The shared signature (view model,
 * Function0, composer and flags) is what lets one class cover targets from many screen files and
 * packages.
 */
package app.chess.ui;

import app.ui.compose.ChannelScreensKt;
import app.ui.compose.KeyBackupComposables;
import app.ui.compose.KeyVerificationDialogKt;
import app.ui.compose.AccountScreens;
import app.ui.compose.AuthScreens;
import app.ui.compose.BotCardContent;
import app.ui.compose.ChatsHomeComponents;
import app.ui.compose.MiniAppInvoiceScreens;
import app.ui.compose.DocumentScreensKt;
import app.ui.compose.StoryScreensKt;
import app.ui.compose.MiniAppsShowcaseKt;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import app.util.ScreenDialogsKt;
import dialogs.SettingsDialogs;

import su.garrotec.viewmodel.GarrotecViewModel;

public final class ViewModelCallbackLambda implements Function2 {
    // Picks which screen this restart lambda recomposes
    public final int kind;
    public final GarrotecViewModel viewModel;
    /**
     * Passed unchanged as the second argument to whichever target kind picks.
     */
    public final Function0 onClose;
    /**
     * Holds the changed bits of the original call; for 2, each branch passes
     * updateChangedFlags(3).
     */
    public final int changed;

    public ViewModelCallbackLambda(GarrotecViewModel viewModel, Function0 onClose, int changed, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
        this.onClose = onClose;
        this.changed = changed;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int i = this.kind;
        GarrotecViewModel garrotecViewModel = this.viewModel;
        Function0 onClose = this.onClose;
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // Only values 0 to 15 are matched. Every other kind, whether negative or larger, falls to
        // the default settingsDialog call.
        switch (i) {
            case 0:
                // Setting bit 0 forces the restarted call to run its body, so the invalidated
                // screen is redrawn rather than skipped.
                int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                CheckersGameScreenKt.CheckersGameScreen(garrotecViewModel, onClose, composer, changedFlags);
                return Unit.INSTANCE;
            // Kind 1 is the only branch targeting ChatsHomeComponents. It gets the same view model
            // and onClose pair as the rest.
            case 1:
                int changedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                ChatsHomeComponents.profileCard(garrotecViewModel, onClose, composer, changedFlags2);
                return Unit.INSTANCE;
            case 2:
                int changedFlags3 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                KeyBackupComposables.keyBackupDialog(garrotecViewModel, onClose, composer, changedFlags3);
                return Unit.INSTANCE;
            // Kinds 3 and 4 make the same call, so either one restarts KeyVerificationDialog.
            case 3:
                int changedFlags4 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                KeyVerificationDialogKt.KeyVerificationDialog(garrotecViewModel, onClose, composer, changedFlags4);
                return Unit.INSTANCE;
            case 4:
                int changedFlags5 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                KeyVerificationDialogKt.KeyVerificationDialog(garrotecViewModel, onClose, composer, changedFlags5);
                return Unit.INSTANCE;
            // Kinds 5 and 6 both call into AccountScreens but target different functions.
            case 5:
                int changedFlags6 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                AccountScreens.BlockedUsersScreen(garrotecViewModel, onClose, composer, changedFlags6);
                return Unit.INSTANCE;
            case 6:
                int changedFlags7 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                AccountScreens.MyInvitesScreen(garrotecViewModel, onClose, composer, changedFlags7);
                return Unit.INSTANCE;
            // Kind 7 is the only target taken from AuthScreens.
            case 7:
                int changedFlags8 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                AuthScreens.myQrScreen(garrotecViewModel, onClose, composer, changedFlags8);
                return Unit.INSTANCE;
            case 8:
                int changedFlags9 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                BotCardContent.BotsScreen(garrotecViewModel, onClose, composer, changedFlags9);
                return Unit.INSTANCE;
            case 9:
                int changedFlags10 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                ChannelScreensKt.ChannelScreen(garrotecViewModel, onClose, composer, changedFlags10);
                return Unit.INSTANCE;
            case 10:
                int changedFlags11 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                DocumentScreensKt.DocumentsScreen(garrotecViewModel, onClose, composer, changedFlags11);
                return Unit.INSTANCE;
            // Kind 11 is the only case calling into the util package; the cases around it use
            // compose-package files.
            case 11:
                int changedFlags12 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                ScreenDialogsKt.addFriendDialog(garrotecViewModel, onClose, composer, changedFlags12);
                return Unit.INSTANCE;
            case 12:
                int changedFlags13 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                StoryScreensKt.storiesScreen(garrotecViewModel, onClose, composer, changedFlags13);
                return Unit.INSTANCE;
            case 13:
                int changedFlags14 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                MiniAppInvoiceScreens.invoicesDialog(garrotecViewModel, onClose, composer, changedFlags14);
                return Unit.INSTANCE;
            // Kinds 14 and 15 both use MiniAppsShowcaseKt, one for the showcase dialog and one for
            // the create dialog.
            case 14:
                int changedFlags15 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                MiniAppsShowcaseKt.miniAppsShowcaseDialog(garrotecViewModel, onClose, composer, changedFlags15);
                return Unit.INSTANCE;
            case 15:
                int changedFlags16 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                MiniAppsShowcaseKt.miniAppCreateDialog(garrotecViewModel, onClose, composer, changedFlags16);
                return Unit.INSTANCE;
            // The default branch handles kind 16 and any unmatched value, sending the view model
            // and onClose to settingsDialog from the dialogs package.
            default:
                int changedFlags17 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                SettingsDialogs.settingsDialog(garrotecViewModel, onClose, composer, changedFlags17);
                return Unit.INSTANCE;
        }
    }
}
