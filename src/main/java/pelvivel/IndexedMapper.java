package pelvivel;

import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * Index-based key or content type for a lazy list built from a list: for an index it returns what
 * the mapper gives for the item at that index. kind tells the call sites apart.
 */
public final class IndexedMapper implements Function1<Integer, Object> {
    public final List<?> items;
    public final int kind;
    public final Function1 mapper;

    public IndexedMapper(List<?> items, int kind, Function1 mapper) {
        this.items = items;
        this.kind = kind;
        this.mapper = mapper;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object invoke(Integer index) {
        return mapper.invoke(items.get(index));
    }
}
