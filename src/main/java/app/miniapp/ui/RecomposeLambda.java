/*
 * Re-runs one of two composables with a stored boolean and a stored changed mask: id 0 runs
 * MiniAppSystemBars, and any other id runs roomMediaGone. The incoming changed argument plays no
 * part in the call. Instead, the stored mask with its lowest bit set goes through
 * updateChangedFlags.
 */
package app.miniapp.ui;

import app.ui.compose.ChannelRoomDialog;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.util.BotMiniAppDialogKt;

public final class RecomposeLambda implements Function2 {
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ boolean f$0;
    public final /* synthetic */ int f$1;

    public /* synthetic */ RecomposeLambda(boolean value, int changed, int classId) {
        this.$r8$classId = classId;
        this.f$0 = value;
        this.f$1 = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.$r8$classId) {
            case 0:
                ((Number) changedArg).intValue();
                // Setting bit 0 turns, for example, a stored mask of 6 into 7 before
                // updateChangedFlags.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.f$1 | 1);
                BotMiniAppDialogKt.MiniAppSystemBars(this.f$0, (Composer) composerArg, updateChangedFlags);
                return Unit.INSTANCE;
            default:
                ((Number) changedArg).getClass();
                int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.f$1 | 1);
                // Same flow as case 0, passing the stored boolean and the adjusted mask.
                ChannelRoomDialog.roomMediaGone(this.f$0, (Composer) composerArg, updateChangedFlags2);
                return Unit.INSTANCE;
        }
    }
}
