/*
 * Builds four lookup tables once, when the class initialises, that turn an enum constant's ordinal
 * into a small branch number for switches over KeyType, GestureType, PathShape and GestureKind.
 * Each table is an int array as long as its enum's values() and is indexed by ordinal. Slots that
 * are written hold 1-based branch numbers, and slots that are never written stay 0. Each write
 * sits in its own try that swallows NoSuchFieldError, so a failure in one slot leaves that entry 0
 * without stopping the rest of the initialiser.
 */
package keyboard.ui;

import keyboard.PathShape;
import keyboard.KeyType;

// Ordinal-to-branch tables for switches over these enums
public abstract class EnumMappings {
    /**
     * KeyType table: ordinals 0 through 8 map to 1, 2, 3, 7, 8, 9, 6, 4, 5. Ordinals above 8, if
     * any, read 0.
     */
    public static final int[] $EnumSwitchMapping$0;
    /**
     * GestureType table: ordinals 0 to 4 map to 1 to 5, ordinal 11 maps to 6, and ordinals 5 to 9
     * map to 7 to 11. Ordinal 10 is never written and reads 0.
     */
    public static final int[] $EnumSwitchMapping$1;
    /**
     * PathShape table: ordinal 1 maps to 1, ordinal 2 to 2 and ordinal 0 to 3.
     */
    public static final int[] $EnumSwitchMapping$2;
    /**
     * GestureKind table: ordinal 5 maps to 1, 1 to 2, 4 to 3, 2 to 4, 3 to 5 and 0 to 6.
     */
    public static final int[] $EnumSwitchMapping$3;

    static {
        // Writes go up to index 8, so KeyType needs at least nine constants. A shorter array would
        // throw ArrayIndexOutOfBoundsException, which the try blocks do not catch, and class
        // initialisation would fail.
        int[] iArr = new int[KeyType.values().length];
        try {
            KeyType keyType = KeyType.CHAR;
            iArr[0] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            KeyType keyType = KeyType.CHAR;
            iArr[1] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            KeyType keyType = KeyType.CHAR;
            iArr[2] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            KeyType keyType = KeyType.CHAR;
            iArr[7] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            KeyType keyType = KeyType.CHAR;
            iArr[8] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            KeyType keyType = KeyType.CHAR;
            iArr[6] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            KeyType keyType = KeyType.CHAR;
            // Worked case: a switch on a KeyType whose ordinal is 3 reads slot 3 and takes branch
            // 7.
            iArr[3] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            KeyType keyType = KeyType.CHAR;
            iArr[4] = 8;
        } catch (NoSuchFieldError e) {
        }
        try {
            KeyType keyType = KeyType.CHAR;
            iArr[5] = 9;
        } catch (NoSuchFieldError e) {
        }
        $EnumSwitchMapping$0 = iArr;
        int[] iArr2 = new int[GestureType.values().length];
        try {
            GestureType gestureKind = GestureType.TAP;
            iArr2[0] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            GestureType gestureKind = GestureType.TAP;
            iArr2[1] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            GestureType gestureKind = GestureType.TAP;
            iArr2[2] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            GestureType gestureKind = GestureType.TAP;
            iArr2[3] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            GestureType gestureKind = GestureType.TAP;
            iArr2[4] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            GestureType gestureKind = GestureType.TAP;
            // Index 11 is written out of order and index 10 is skipped, so GestureType needs at
            // least twelve constants for this write to succeed.
            iArr2[11] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            GestureType gestureKind = GestureType.TAP;
            iArr2[5] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            GestureType gestureKind = GestureType.TAP;
            iArr2[6] = 8;
        } catch (NoSuchFieldError e) {
        }
        try {
            GestureType gestureKind = GestureType.TAP;
            iArr2[7] = 9;
        } catch (NoSuchFieldError e) {
        }
        try {
            GestureType gestureKind = GestureType.TAP;
            iArr2[8] = 10;
        } catch (NoSuchFieldError e) {
        }
        try {
            GestureType gestureKind = GestureType.TAP;
            iArr2[9] = 11;
        } catch (NoSuchFieldError e) {
        }
        $EnumSwitchMapping$1 = iArr2;
        int[] iArr3 = new int[PathShape.values().length];
        try {
            PathShape keyMode = PathShape.NONE;
            iArr3[1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            PathShape keyMode = PathShape.NONE;
            iArr3[2] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            PathShape keyMode = PathShape.NONE;
            iArr3[0] = 3;
        } catch (NoSuchFieldError e) {
        }
        $EnumSwitchMapping$2 = iArr3;
        int[] iArr4 = new int[GestureKind.values().length];
        try {
            GestureKind actionKind = GestureKind.NONE;
            iArr4[5] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            GestureKind actionKind = GestureKind.NONE;
            iArr4[1] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            GestureKind actionKind = GestureKind.NONE;
            iArr4[4] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            GestureKind actionKind = GestureKind.NONE;
            iArr4[2] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            GestureKind actionKind = GestureKind.NONE;
            iArr4[3] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            GestureKind actionKind = GestureKind.NONE;
            iArr4[0] = 6;
        } catch (NoSuchFieldError e) {
        }
        $EnumSwitchMapping$3 = iArr4;
    }
}
