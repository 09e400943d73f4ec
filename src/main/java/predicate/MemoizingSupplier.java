/*
 * Supplier that calls its delegate once and then returns the cached value, using double-checked
 * locking on the instance.
 */
package predicate;

import java.io.Serializable;

public final class MemoizingSupplier implements Supplier, Serializable {
    public final Supplier delegate;
    /**
     * The flag is volatile, so a thread that sees true also sees value, which is written first;
     * both fields are transient, so a deserialized copy calls the delegate again.
     */
    public transient volatile boolean initialized;
    public transient Object value;

    public MemoizingSupplier(Supplier supplier) {
        this.delegate = supplier;
    }

    public final Object get() {
        if (!this.initialized) {
            synchronized (this) {
                // Checked again under the lock, so two threads that both pass the first test do
                // not both call the delegate.
                if (!this.initialized) {
                    Object obj = this.delegate.get();
                    this.value = obj;
                    this.initialized = true;
                    return obj;
                }
            }
        }
        return this.value;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("Suppliers.memoize(");
        sb.append(this.initialized ? (Object) ("<supplier that returned " + this.value + ">") : (Object) this.delegate);
        sb.append(")");
        return sb.toString();
    }
}
