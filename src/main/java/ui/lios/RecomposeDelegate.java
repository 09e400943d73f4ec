/*
 * Replays a composable that takes a single List, chosen by classId: 0 and 1 both call
 * LiveBlocksKt.livePeers, and any other value calls KeyBackupComposables.phraseGrid. Each branch
 * sets bit 0 of the stored $changed, passes it through updateChangedFlags and forwards the
 * captured $peers list with the given Composer.
 */
package ui.lios;

import app.ui.compose.KeyBackupComposables;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class RecomposeDelegate implements Function2 {

    // Selects which composable this restart lambda re-invokes.
    public final int classId;

    /**
     * Passed as given to whichever target classId selects; the constructor stores the reference
     * without copying or checking it.
     */
    public final List $peers;

    public final int $changed;

    public RecomposeDelegate(List $peers, int $changed, int classId) {
        this.classId = classId;
        this.$peers = $peers;
        this.$changed = $changed;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        int classId = this.classId;
        Composer $composer = (Composer) p0;
        ((Integer) p1).intValue();
        switch (classId) {
            case 0: {
                int changed = RecomposeScopeImplKt.updateChangedFlags($changed | 1);
                LiveBlocksKt.livePeers($peers, $composer, changed);
                return Unit.INSTANCE;
            }
            case 1: {
                int changed = RecomposeScopeImplKt.updateChangedFlags($changed | 1);
                LiveBlocksKt.livePeers($peers, $composer, changed);
                return Unit.INSTANCE;
            }
            default: {
                int changed = RecomposeScopeImplKt.updateChangedFlags($changed | 1);
                KeyBackupComposables.phraseGrid($peers, $composer, changed);
                return Unit.INSTANCE;
            }
        }
    }
}
