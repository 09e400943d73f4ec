/*
 * Static helpers with no state of their own. Most build a fresh read-only list of WasmEncoding
 * values, the operand encodings of WebAssembly instructions, on each call. Others map mutability
 * bytes, widths and value types to numeric codes. The rest are string and map builders, an
 * assertion wrapper and Compose helpers that open replace groups keyed by a message id.
 */
package ui.chat;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.geometry.Size;
import androidx.compose.ui.graphics.drawscope.DrawScope;

import app.log.AssertUtil;
import com.dylibso.chicory.wasm.MalformedException;
import com.dylibso.chicory.wasm.types.WasmEncoding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import su.garrotec.viewmodel.Message;

public abstract class TypeSignatures {
    public static List memArgList() {
        // Chicory 1.5.1 has no MEMARG encoding: a memarg is its two varuints (alignment, offset).
        return varUintPairList();
    }

    /**
     * Single-element builders like this one pass the same list as both target and result of
     * addAndFreeze, so the returned view shows the element just added.
     */
    public static List v128List() {
        Object[] objArr = {WasmEncoding.V128};
        ArrayList arrayList = new ArrayList(1);
        Object obj = objArr[0];
        return addAndFreeze(obj, arrayList, obj, arrayList);
    }

    public static List byteList() {
        Object[] objArr = {WasmEncoding.BYTE};
        ArrayList arrayList = new ArrayList(1);
        Object obj = objArr[0];
        return addAndFreeze(obj, arrayList, obj, arrayList);
    }

    public static List varUintPairList() {
        Object[] objArr = {WasmEncoding.VARUINT, WasmEncoding.VARUINT};
        ArrayList arrayList = new ArrayList(2);
        // The loop body is empty because the update expression does the work: it adds objArr[i]
        // and returns i + 1. The loop stops once both encodings are appended in array order.
        for (int i = 0; i < 2; i = addAndAdvance(objArr[i], arrayList, objArr[i], i, 1)) {
        }
        return Collections.unmodifiableList(arrayList);
    }

    /**
     * Returns the text "null" for any code other than 1 or 2, not a null reference.
     */
    public static String mutabilityName(int byteCode) {
        switch (byteCode) {
            case 1:
                return "Const";
            case 2:
                return "Var";
            default:
                return "null";
        }
    }

    /**
     * Decodes the raw mutability byte into the codes mutabilityName reads. 0 becomes 1, shown as
     * Const, and 1 becomes 2, shown as Var. Any other byte throws MalformedException.
     */
    public static int decodeMutability(int i) {
        if (i != 0) {
            if (i == 1) {
                return 2;
            }
            throw new MalformedException("malformed mutability " + i);
        }
        return 1;
    }

    /**
     * Shifts the code down by one: 1 gives 255 and 2 gives 65535. Any other code gives -1, which
     * as a long has all 64 bits set.
     */
    public static final long maskFor(int byteCode) {
        int b = byteCode - 1;
        if (b != 0) {
            if (b != 1) {
                return -1;
            }
            return 65535L;
        }
        return 255L;
    }

    /**
     * Codes 1 to 11 map to -13 down to -23, one step each, and 12 maps to -1. Any other input
     * throws a NullPointerException, because throwing null raises one.
     */
    public static int valueTypeCode(int valType) {
        switch (valType) {
            case 1:
                return -13;
            case 2:
                return -14;
            case 3:
                return -15;
            case 4:
                return -16;
            case 5:
                return -17;
            case 6:
                return -18;
            case 7:
                return -19;
            case 8:
                return -20;
            case 9:
                return -21;
            case 10:
                return -22;
            case 11:
                return -23;
            case 12:
                return -1;
            default:
                throw null;
        }
    }

    public static float fractionOfWidth(DrawScope drawScope, float f) {
        return ChatDrawMathKt.scaledWidth(drawScope, f);
    }

    /**
     * obj is only null-checked and obj2 is what gets added; every caller here passes the same
     * element for both, with a step of 1.
     */
    public static int addAndAdvance(Object obj, ArrayList arrayList, Object obj2, int i, int step) {
        Objects.requireNonNull(obj);
        arrayList.add(obj2);
        return i + step;
    }

    /**
     * A null first string throws NullPointerException in the StringBuilder constructor. A null
     * second or third string is appended as "null".
     */
    public static String concat(String str, String str2, String str3) {
        return new StringBuilder(str).append(str2).append(str3).toString();
    }

    /** {@link #concat} under the name the dialog texts call. */
    public static String concat3(String str, String str2, String str3) {
        return concat(str, str2, str3);
    }

    /**
     * Returns the builder rather than a String so callers can keep appending; (3, "x", "y") yields
     * x3y.
     */
    public static StringBuilder builderWithInt(int value, String prefix, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix);
    }

    public static StringBuilder concatBuilder(String str, String str2) {
        return new StringBuilder().append(str).append(str2);
    }

    public static List blockTypeList() {
        Object[] objArr = {WasmEncoding.BLOCK_TYPE};
        ArrayList arrayList = new ArrayList(1);
        Object obj = objArr[0];
        return addAndFreeze(obj, arrayList, obj, arrayList);
    }

    // Checks the first object for null, adds the second to the list and returns a read-only view of the other list.
    public static List addAndFreeze(Object obj, ArrayList arrayList, Object obj2, ArrayList result) {
        Objects.requireNonNull(obj);
        arrayList.add(obj2);
        return Collections.unmodifiableList(result);
    }

    /**
     * The code is appended after the message, so ("bad index ", 7) produces "bad index 7".
     */
    public static void failWith(int code, String str) {
        AssertUtil.fail(new StringBuilder(str).append(code).toString());
    }

    /**
     * Values come before their keys: i is stored under firstKey and i2 under secondKey. If both
     * keys are equal, i2 overwrites i.
     */
    public static void putPair(int i, HashMap hashMap, String firstKey, int i2, String secondKey) {
        hashMap.put(firstKey, Integer.valueOf(i));
        hashMap.put(secondKey, Integer.valueOf(i2));
    }

    /**
     * Throws NoSuchElementException when the iterator is exhausted. A null element throws before
     * anything is added, leaving the list unchanged.
     */
    public static void addNext(Iterator it2, ArrayList arrayList) {
        Object next = it2.next();
        Objects.requireNonNull(next);
        arrayList.add(next);
    }

    /**
     * Closes the replace group the caller has open before opening a new one under key, which keeps
     * groups balanced; the caller must end the new group later. changed records the id and returns
     * true when it differs from the value stored at this position in the previous composition.
     */
    public static boolean nextGroupIdChanged(Composer composer, Message message, int key) {
        composer.endReplaceGroup();
        String id = message.getId();
        composer.startReplaceGroup(key);
        return composer.changed(id);
    }

    /**
     * Returns true when the Optional is empty.
     */
    public static boolean checkOptionalNotEmpty(Optional adaptResult) {
        return !adaptResult.isPresent();
    }

    /**
     * Opens a replace group under key that the caller must close, then reports whether the message
     * id differs from the last composition.
     */
    public static boolean groupIdChanged(Message message, Composer composer, int key) {
        String id = message.getId();
        composer.startReplaceGroup(key);
        return composer.changed(id);
    }

    /** {@link #groupIdChanged} under the name the message menu calls. */
    public static boolean messageIdChanged(Message message, Composer composer, int key) {
        return groupIdChanged(message, composer, key);
    }

    public static List varSint64List() {
        Object[] objArr = {WasmEncoding.VARSINT64};
        ArrayList arrayList = new ArrayList(1);
        Object obj = objArr[0];
        return addAndFreeze(obj, arrayList, obj, arrayList);
    }

    /**
     * Builds three VARUINT encodings in a row, using the same empty-bodied loop as
     * varUintPairList.
     */
    public static List memArgVarUintList() {
        Object[] objArr = {WasmEncoding.VARUINT, WasmEncoding.VARUINT, WasmEncoding.VARUINT};
        ArrayList arrayList = new ArrayList(3);
        for (int i = 0; i < 3; i = addAndAdvance(objArr[i], arrayList, objArr[i], i, 1)) {
        }
        return Collections.unmodifiableList(arrayList);
    }

    public static List varUintList() {
        Object[] objArr = {WasmEncoding.VARUINT};
        ArrayList arrayList = new ArrayList(1);
        Object obj = objArr[0];
        return addAndFreeze(obj, arrayList, obj, arrayList);
    }

    public static List vecValueTypeList() {
        Object[] objArr = {WasmEncoding.VEC_VALUE_TYPE};
        ArrayList arrayList = new ArrayList(1);
        Object obj = objArr[0];
        return addAndFreeze(obj, arrayList, obj, arrayList);
    }

    public static List blockTypeCatchList() {
        Object[] objArr = {WasmEncoding.BLOCK_TYPE, WasmEncoding.VEC_CATCH};
        ArrayList arrayList = new ArrayList(2);
        for (int i = 0; i < 2; i = addAndAdvance(objArr[i], arrayList, objArr[i], i, 1)) {
        }
        return Collections.unmodifiableList(arrayList);
    }

    public static List varSint32List() {
        Object[] objArr = {WasmEncoding.VARSINT32};
        ArrayList arrayList = new ArrayList(1);
        Object obj = objArr[0];
        return addAndFreeze(obj, arrayList, obj, arrayList);
    }

    public static List float32List() {
        Object[] objArr = {WasmEncoding.FLOAT32};
        ArrayList arrayList = new ArrayList(1);
        Object obj = objArr[0];
        return addAndFreeze(obj, arrayList, obj, arrayList);
    }

    public static List float64List() {
        Object[] objArr = {WasmEncoding.FLOAT64};
        ArrayList arrayList = new ArrayList(1);
        Object obj = objArr[0];
        return addAndFreeze(obj, arrayList, obj, arrayList);
    }

    public static List vecVarUintList() {
        Object[] objArr = {WasmEncoding.VEC_VARUINT, WasmEncoding.VARUINT};
        ArrayList arrayList = new ArrayList(2);
        for (int i = 0; i < 2; i = addAndAdvance(objArr[i], arrayList, objArr[i], i, 1)) {
        }
        return Collections.unmodifiableList(arrayList);
    }

    public static List byteVarUintSint32List() {
        // Elements keep array order: one BYTE, one VARUINT, then two VARSINT32.
        Object[] objArr = {WasmEncoding.BYTE, WasmEncoding.VARUINT, WasmEncoding.VARSINT32, WasmEncoding.VARSINT32};
        ArrayList arrayList = new ArrayList(4);
        for (int i = 0; i < 4; i = addAndAdvance(objArr[i], arrayList, objArr[i], i, 1)) {
        }
        return Collections.unmodifiableList(arrayList);
    }
}
