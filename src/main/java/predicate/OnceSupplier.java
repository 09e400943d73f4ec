/*
 * Supplier that calls its delegate once, then replaces the delegate with a throwing sentinel; the
 * sentinel itself marks that the value is cached.
 */
package predicate;

public final class OnceSupplier implements Supplier {
    public static final Supplier ABSENT_SENTINEL = () -> { throw new IllegalStateException(); };
    /**
     * Volatile; because the sentinel is written after value, a thread that reads the sentinel also
     * sees value.
     */
    public volatile Supplier delegate;
    public Object value;

    @Override
    public final Object get() {
        Supplier supplier = this.delegate;
        Supplier sentinel = ABSENT_SENTINEL;
        // The unlocked read skips locking once the value is cached, and the recheck under the lock
        // stops a second delegate call.
        if (supplier != sentinel) {
            synchronized (this) {
                if (this.delegate != sentinel) {
                    Object obj = this.delegate.get();
                    this.value = obj;
                    this.delegate = sentinel;
                    return obj;
                }
            }
        }
        return this.value;
    }

    @Override
    public final String toString() {
        Object delegate = this.delegate;
        return "Suppliers.memoize(" + (delegate == ABSENT_SENTINEL
                ? "<supplier that returned " + this.value + ">"
                : delegate) + ")";
    }
}
