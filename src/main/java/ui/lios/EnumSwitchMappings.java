/*
 * Fills four int tables, one each for AppAction, CheckResult, TaskState and EventKind, all in the
 * static initializer. Each table maps a constant's ordinal to a case number counting up from 1.
 * Each table has one slot per enum constant, and slots that are never written stay 0, which no
 * case number here uses. Every write sits in its own try block, so a NoSuchFieldError from the
 * enum reference skips only that entry and the rest of the table still fills.
 */
package ui.lios;

import app.apps.AppAction;
import app.checks.CheckResult;
import app.events.EventKind;
import app.tasks.TaskState;

// Ordinal lookup tables used by the screens' enum switches.
public abstract class EnumSwitchMappings {
    public static final int[] $EnumSwitchMapping$0;
    public static final int[] $EnumSwitchMapping$1;
    public static final int[] $EnumSwitchMapping$2;
    public static final int[] $EnumSwitchMapping$3;

    static {
        // Example: a lookup of $EnumSwitchMapping$0[ordinal] gives 1 for ordinal 2, 2 for ordinal
        // 1, 3 for ordinal 3, and 0 for ordinal 0.
        int[] iArr = new int[AppAction.values().length];
        try {
            AppAction unused = AppAction.INSTALL;
            iArr[2] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            AppAction unused = AppAction.INSTALL;
            iArr[1] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            AppAction unused = AppAction.INSTALL;
            iArr[3] = 3;
        } catch (NoSuchFieldError e) {
        }
        $EnumSwitchMapping$0 = iArr;
        iArr = new int[CheckResult.values().length];
        try {
            CheckResult unused = CheckResult.PASS;
            iArr[0] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            CheckResult unused = CheckResult.PASS;
            iArr[1] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            CheckResult unused = CheckResult.PASS;
            iArr[2] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            CheckResult unused = CheckResult.PASS;
            iArr[3] = 4;
        } catch (NoSuchFieldError e) {
        }
        $EnumSwitchMapping$1 = iArr;
        // Only ordinals 0, 1 and 4 get case numbers, so ordinals 2 and 3 keep 0. The write to
        // index 4 needs at least five constants, because an ArrayIndexOutOfBoundsException is not
        // caught by these blocks.
        iArr = new int[TaskState.values().length];
        try {
            TaskState unused = TaskState.COMPLETED;
            iArr[0] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            TaskState unused = TaskState.COMPLETED;
            iArr[1] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            TaskState unused = TaskState.COMPLETED;
            iArr[4] = 3;
        } catch (NoSuchFieldError e) {
        }
        $EnumSwitchMapping$2 = iArr;
        // Eleven ordinals get case numbers 1 to 11 in the order written, for example 8 maps to 1
        // and 13 maps to 11. Ordinals 0, 2 and 10 keep 0, and the write to index 13 needs at least
        // fourteen constants.
        iArr = new int[EventKind.values().length];
        try {
            EventKind unused = EventKind.INSTALL;
            iArr[8] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            EventKind unused = EventKind.INSTALL;
            iArr[6] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            EventKind unused = EventKind.INSTALL;
            iArr[5] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            EventKind unused = EventKind.INSTALL;
            iArr[7] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            EventKind unused = EventKind.INSTALL;
            iArr[1] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            EventKind unused = EventKind.INSTALL;
            iArr[4] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            EventKind unused = EventKind.INSTALL;
            iArr[3] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            EventKind unused = EventKind.INSTALL;
            iArr[12] = 8;
        } catch (NoSuchFieldError e) {
        }
        try {
            EventKind unused = EventKind.INSTALL;
            iArr[11] = 9;
        } catch (NoSuchFieldError e) {
        }
        try {
            EventKind unused = EventKind.INSTALL;
            iArr[9] = 10;
        } catch (NoSuchFieldError e) {
        }
        try {
            EventKind unused = EventKind.INSTALL;
            iArr[13] = 11;
        } catch (NoSuchFieldError e) {
        }
        $EnumSwitchMapping$3 = iArr;
    }
}
