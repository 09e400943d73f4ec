/*
 * Predicate over characters; apply unboxes a Character argument and passes it to matches.
 */
package predicate;

public abstract class CharMatcher implements Predicate {
    public abstract boolean matches(char c);

    public final boolean apply(Object obj) {
        return matches(((Character) obj).charValue());
    }
}
