/*
 * Turns an iterator over Map.Entry objects into one over their values; hasNext and remove pass
 * straight to the wrapped iterator.
 */
package app.util;

import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

public final class MapValueIterator implements Iterator {
    public final Iterator delegate;

    public MapValueIterator(Iterator iterator) {
        Objects.requireNonNull(iterator);
        this.delegate = iterator;
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        return this.delegate.hasNext();
    }

    @Override // java.util.Iterator
    public final Object next() {
        // Each element must be a Map.Entry, or the cast throws ClassCastException.
        return ((Map.Entry) this.delegate.next()).getValue();
    }

    @Override // java.util.Iterator
    public final void remove() {
        this.delegate.remove();
    }
}
