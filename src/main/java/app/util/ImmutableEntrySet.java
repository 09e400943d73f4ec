/*
 * Entry set backed by a CompactMap for lookups and a flat entries array for iteration. copyInto
 * and iterator share one lazily built ImmutableEntryList kept in the inherited listCache field,
 * while contains asks the map directly.
 */
package app.util;

import java.util.Iterator;
import java.util.Map;

public final class ImmutableEntrySet extends BubbleStyle {
    public final transient CompactMap map;
    public final transient int size;
    public final transient Object[] entries;

    public ImmutableEntrySet(CompactMap map, Object[] entries) {
        this.map = map;
        this.entries = entries;
        // size is fixed at 1 whatever the array length, so iteration and copyInto reach only the
        // pair in slots 0 and 1.
        this.size = 1;
    }

    @Override
    public final int copyInto(int offset, Object[] sink) {
        ApprovalRequest cache = this.listCache;
        // Built on first use and then reused by both copyInto and iterator.
        if (cache == null) {
            cache = new ImmutableEntryList(this);
            this.listCache = cache;
        }
        return cache.copyInto(offset, sink);
    }

    @Override // java.util.Collection, java.util.Set
    public final boolean contains(Object obj) {
        if (!(obj instanceof Map.Entry)) {
            return false;
        }
        Map.Entry entry = (Map.Entry) obj;
        Object key = entry.getKey();
        Object value = entry.getValue();
        // An entry whose value is null is never contained; otherwise its value must equal what the
        // map holds for its key.
        return value != null && value.equals(this.map.get(key));
    }

    @Override // java.util.Collection, java.lang.Iterable
    public final Iterator iterator() {
        ApprovalRequest cache = this.listCache;
        if (cache == null) {
            cache = new ImmutableEntryList(this);
            this.listCache = cache;
        }
        return cache.listIterator(0);
    }

    @Override // java.util.Set, java.util.Collection
    public final int size() {
        return this.size;
    }
}
