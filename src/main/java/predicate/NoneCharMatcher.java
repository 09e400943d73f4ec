/*
 * Shared matcher that accepts no character; SplittingIterator holds it as its trimming matcher, so
 * nothing is trimmed.
 */
package predicate;

public final class NoneCharMatcher extends CharMatcher {
    public static final NoneCharMatcher INSTANCE = new NoneCharMatcher();

    public final boolean matches(char c) {
        return false;
    }

    @Override
    public final String toString() {
        return "CharMatcher.none()";
    }
}
