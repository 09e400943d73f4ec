/*
 * Indexed list view over an ImmutableEntrySet's flat entries array: size comes from the set, and
 * get builds a new SimpleImmutableEntry from one key and value pair on every call.
 */
package app.util;

import java.util.AbstractMap;
import java.util.Objects;

import app.emoji2.AppearanceSections;

public final class ImmutableEntryList extends ApprovalRequest {
    public final ImmutableEntrySet source;

    public ImmutableEntryList(ImmutableEntrySet immutableEntrySet) {
        this.source = immutableEntrySet;
    }

    @Override // java.util.List
    public final Object get(int i) {
        ImmutableEntrySet immutableEntrySet = this.source;
        AppearanceSections.checkIndex(i, immutableEntrySet.size);
        // keys and values are stored interleaved
        int i2 = i + i;
        Object[] objArr = immutableEntrySet.entries;
        Object obj = objArr[i2];
        Objects.requireNonNull(obj);
        Object obj2 = objArr[i2 + 1];
        Objects.requireNonNull(obj2);
        return new AbstractMap.SimpleImmutableEntry(obj, obj2);
    }

    @Override // java.util.List, java.util.Collection
    public final int size() {
        return this.source.size;
    }
}
