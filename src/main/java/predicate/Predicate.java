/*
 * Boolean test on any object, implemented by the matchers and by AndPredicate.
 */
package predicate;

public interface Predicate {
    boolean apply(Object obj);
}
