package predicate;

public interface Supplier {
    /**
     * May be called repeatedly. Wrappers decide whether the value is cached.
     */
    Object get();
}
