/*
 * Reruns one of many screen-level composables for a single view model, chosen by kind, as a
 * Function2 that Compose can call again on recomposition. invoke takes the Composer and a boxed
 * Integer that it discards. It passes the chosen composable the stored flags with bit 0 forced on.
 * Several kinds lead to the same composable, so kind values do not map one-to-one to targets.
 */
package app.ui;

import app.chess.ui.ChessGameScreenKt;
import app.chess.ui.CheckersGameScreenKt;
import app.ui.compose.GarrotecScreensKt;
import app.ui.compose.DocsSharedBannerKt;
import app.ui.compose.DocumentScreensKt;
import app.ui.compose.KeyBackupComposables;
import app.ui.compose.GarrotecAppRoot;
import app.ui.compose.RecoveryCodesSettingsKt;
import app.ui.compose.KeyChangedBannerKt;
import app.util.LoginApprovalWatcher;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import su.garrotec.viewmodel.GarrotecViewModel;

public final class ScreenRecomposer implements Function2 {
    public final int kind;
    /**
     * Flags captured when this object was built; every invoke reuses them.
     */
    public final int changedFlags;
    public final GarrotecViewModel viewModel;

    public ScreenRecomposer(GarrotecViewModel viewModel, int changedFlags, int kind) {
        this.kind = kind;
	this.viewModel = viewModel;
	this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // Every case returns directly, so the arrow switch never falls through and nothing follows
        // it.
        switch (kind) {
            case 0 -> {
                // changedFlags | 1 forces the lowest bit before updateChangedFlags adjusts it, so
                // 0 becomes 1 and 4 becomes 5.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                
                // Kinds 0 and 1 both rerun WatchLoginApprovals.
                LoginApprovalWatcher.WatchLoginApprovals(viewModel, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
	    case 1 -> {
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                
                LoginApprovalWatcher.WatchLoginApprovals(viewModel, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
	    case 2 -> {
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                
                // Kind 2 calls into CheckersGameScreenKt, while kinds 3 and 4 call two different
                // ChessGameScreenKt composables.
                CheckersGameScreenKt.EmptyGameCard(viewModel, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
	    case 3 -> {
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                
                ChessGameScreenKt.ShowGameContent(viewModel, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
	    case 4 -> {
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                
                ChessGameScreenKt.ChessEmpty(viewModel, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
	    case 5 -> {
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                
                // Kinds 5 and 6 both rerun DocsPlainSharedBanner.
                DocsSharedBannerKt.DocsPlainSharedBanner(viewModel, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
	    case 6 -> {
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                
                DocsSharedBannerKt.DocsPlainSharedBanner(viewModel, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
	    case 7 -> {
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                
                // Kind 7 reruns IdentityBackupButton.
                KeyBackupComposables.IdentityBackupButton(viewModel, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
	    case 8 -> {
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                
                // Kinds 8, 9 and 10 all rerun the GarrotecApp root.
                GarrotecAppRoot.GarrotecApp(viewModel, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
	    case 9 -> {
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                
                GarrotecAppRoot.GarrotecApp(viewModel, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
	    case 10 -> {
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                
                GarrotecAppRoot.GarrotecApp(viewModel, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
	    case 11 -> {
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                
                // AccentColorPicker takes flags first, then composer, then view model, unlike
                // every other call here; keep that order when editing.
                DocumentScreensKt.AccentColorPicker(updateChangedFlags, composer, viewModel);
                return Unit.INSTANCE;
            }
	    case 12 -> {
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                
                // Kinds 12 and 13 both rerun KeyChangedBanner.
                KeyChangedBannerKt.KeyChangedBanner(viewModel, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
	    case 13 -> {
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                
                KeyChangedBannerKt.KeyChangedBanner(viewModel, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
	    case 14 -> {
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                
                // Kind 14 reruns RecoveryCodesButton.
                RecoveryCodesSettingsKt.RecoveryCodesButton(viewModel, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
	    case 15 -> {
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                
                // Kinds 15 and 16 rerun AppOverlays. Through default, so does any value from 17
                // upward or below 0.
                GarrotecScreensKt.AppOverlays(viewModel, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
	    case 16 -> {
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                
                GarrotecScreensKt.AppOverlays(viewModel, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
	    default -> {
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                
                GarrotecScreensKt.AppOverlays(viewModel, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
	}
    }
}
