/*
 * Applies one integer setting chosen by mode, updating the in-memory Compose state and saving it
 * to SharedPreferences when those are present. Mode 0 accepts only a size listed among the option
 * pairs, and mode 1 clamps a level into 0..2. Any other mode returns a new mutable int state
 * seeded with the value instead of Unit.
 */
package app.ui.compose;

import android.content.SharedPreferences;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotIntStateKt;

import java.util.Iterator;
import java.util.List;

import app.cat.CatSettings;
import app.settings.AppSettings;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.ranges.RangesKt;

public final class PreferenceSetter implements Function0 {
    public final int mode;
    public final int value;

    public PreferenceSetter(int value, int mode) {
        this.mode = mode;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        int value = this.value;
        switch (mode) {
            case 0:
                CatSettings catSettings = CatSettings.INSTANCE;
                // Nothing happens when the size already matches. Otherwise the value must equal
                // the first element of some option pair: with options starting at 40 and 56, a
                // value of 48 leaves the size unchanged.
                if (CatSettings.sizeValue.getIntValue() != value) {
                    List list = CatSettings.sizeOptions;
                    if (list == null || !list.isEmpty()) {
                        Iterator it = list.iterator();
                        while (true) {
                            if (it.hasNext()) {
                                if (((Number) ((Pair) it.next()).getFirst()).intValue() == value) {
                                    CatSettings.sizeValue.setIntValue(value);
                                    SharedPreferences prefs = CatSettings.preferences;
                                    if (prefs != null) {
                                        SharedPreferences.Editor edit = prefs.edit();
                                        if (edit != null) {
                                            SharedPreferences.Editor putInt = edit.putInt("size_dp", value);
                                            if (putInt != null) {
                                                // apply writes asynchronously. The in-memory size is
                                                // already set at this point, so null preferences or
                                                // a null editor lose only persistence.
                                                putInt.apply();
                                            }
                                        }
                                    }
                                    return Unit.INSTANCE;
                                }
                            } else {
                                return Unit.INSTANCE;
                            }
                        }
                    }
                }
                break;
            case 1:
                AppSettings appSettings = AppSettings.INSTANCE;
                // Clamps to 0..2, so 5 becomes 2 and -1 becomes 0; the clamped value is the one
                // compared and stored.
                int coerced = kotlin.ranges.RangesKt.coerceIn(value, 0, 2);
                MutableState levelState = AppSettings.columnCount;
                if (((Number) levelState.getValue()).intValue() != coerced) {
                    levelState.setValue(coerced);
                    SharedPreferences prefs2 = AppSettings.prefs;
                    if (prefs2 != null) {
                        SharedPreferences.Editor edit2 = prefs2.edit();
                        if (edit2 != null) {
                            // This is written only when the clamped level differs from the current
                            // one, under the key emoji_level.
                            SharedPreferences.Editor putInt2 = edit2.putInt("emoji_level", coerced);
                            if (putInt2 != null) {
                                putInt2.apply();
                            }
                        }
                    }
                    break;
                }
                break;
            default:
                // This mode yields a new state object rather than Unit, so its result is a state
                // holder.
                return androidx.compose.runtime.SnapshotIntStateKt.mutableIntStateOf(value);
        }
        return Unit.INSTANCE;
    }
}
