/*
 * Set over a CompactMap that reports size 1, answers contains by key lookup, and hands iteration
 * and copyInto to its KeyList.
 */
package app.util;

import java.util.Iterator;

public final class SingleEntryView extends BubbleStyle {
    public final transient CompactMap map;
    public final transient KeyList entryList;

    public SingleEntryView(CompactMap map, KeyList entryList) {
        this.map = map;
        this.entryList = entryList;
    }

    @Override
    public final int copyInto(int offset, Object[] sink) {
        return this.entryList.copyInto(offset, sink);
    }

    @Override // java.util.Collection, java.util.Set
    public final boolean contains(Object obj) {
        // obj is treated as a key: it counts as present whenever the map returns a non-null value
        // for it.
        return this.map.get(obj) != null;
    }

    @Override // java.util.Collection, java.lang.Iterable
    public final Iterator iterator() {
        return this.entryList.listIterator(0);
    }

    @Override // java.util.Set, java.util.Collection
    public final int size() {
        return 1;
    }
}
