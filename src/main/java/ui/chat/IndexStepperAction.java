/*
 * Click handler that steps a shared MutableIntState, with the step chosen by kind. Kind 1 moves
 * back one position in a cycle of four. Kind 4 passes a delta of -1 to ModifierHelper.add, and
 * every other kind passes +1.
 */
package ui.chat;

import app.ui.compose.MiniAppsShowcaseKt;
import app.compose.ModifierHelpers;

import androidx.compose.runtime.MutableIntState;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class IndexStepperAction implements Function0 {
    public final int kind;
    public final MutableIntState state;

    public IndexStepperAction(MutableIntState mutableIntState, int kind) {
        this.kind = kind;
        this.state = mutableIntState;
    }

    @Override
    public Object invoke() {
        MutableIntState mutableIntState = this.state;
        switch (this.kind) {
            case 0:
                ModifierHelpers.ModifierHelper.add(mutableIntState, 1);
                return Unit.INSTANCE;
            case 1:
                // Adding 3 modulo 4 is a step of -1 that wraps: 0 becomes 3 and 2 becomes 1.
                // Values from 0 to 3 stay in that range. A value below -3 stays negative because
                // Java's % keeps the dividend's sign, so -5 becomes -2.
                mutableIntState.setIntValue((mutableIntState.getIntValue() + 3) % 4);
                return Unit.INSTANCE;
            case 2:
                ModifierHelpers.ModifierHelper.add(mutableIntState, 1);
                return Unit.INSTANCE;
            case 3:
                ModifierHelpers.ModifierHelper.add(mutableIntState, 1);
                return Unit.INSTANCE;
            case 4: {
                List apps = MiniAppsShowcaseKt.getStepTitles();
                ModifierHelpers.ModifierHelper.add(mutableIntState, -1);
                return Unit.INSTANCE;
            }
            case 5: {
                List apps = MiniAppsShowcaseKt.getStepTitles();
                ModifierHelpers.ModifierHelper.add(mutableIntState, 1);
                return Unit.INSTANCE;
            }
            case 6:
                ModifierHelpers.ModifierHelper.add(mutableIntState, 1);
                return Unit.INSTANCE;
            default:
                ModifierHelpers.ModifierHelper.add(mutableIntState, 1);
                return Unit.INSTANCE;
        }
    }
}
