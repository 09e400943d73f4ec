/*
 * Presents the first length slots of an Object array as a read-only list; size, get and arrayEnd
 * read the length field, arrayStart is always 0, and copyInto copies that prefix into another
 * array.
 */
package app.util;

import java.util.Objects;

import app.emoji2.AppearanceSections;

public final class ArrayBackedImmutableList extends ApprovalRequest {
    public static final ArrayBackedImmutableList EMPTY = new ArrayBackedImmutableList(new Object[0], 0);
    public final transient Object[] elements;
    public final transient int length;

    /**
     * The array is stored as passed, not copied, so later writes to it show through; length may be
     * smaller than the array.
     */
    public ArrayBackedImmutableList(Object[] objArr, int i) {
        this.elements = objArr;
        this.length = i;
    }

    @Override
    public final int copyInto(int offset, Object[] sink) {
        Object[] objArr = this.elements;
        int i = this.length;
        System.arraycopy(objArr, 0, sink, offset, i);
        return offset + i;
    }

    @Override
    public final int arrayEnd() {
        return this.length;
    }

    @Override
    public final int arrayStart() {
        return 0;
    }

    @Override
    public final Object[] backingArray() {
        return this.elements;
    }

    @Override // java.util.List
    public final Object get(int index) {
        AppearanceSections.checkIndex(index, this.length);
        Object element = this.elements[index];
        // A null slot throws NullPointerException instead of being returned.
        Objects.requireNonNull(element);
        return element;
    }

    @Override // java.util.List, java.util.Collection
    public final int size() {
        return this.length;
    }
}
