/*
 * Matches exactly one character and prints it as a four-digit hex escape.
 */
package predicate;

public final class SingleCharMatcher extends CharMatcher {
    public final char character;

    public SingleCharMatcher(char c) {
        this.character = c;
    }

    public final boolean matches(char c) {
        return c == this.character;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("CharMatcher.is('");
        char c = this.character;
        // the character is written as a \\uXXXX escape
        char[] chars = new char[6];
        chars[0] = '\\';
        chars[1] = 'u';
        for (int i = 0; i < 4; i++) {
            int index = 5 - i;
            chars[index] = "0123456789ABCDEF".charAt(c & 15);
            c >>= 4;
        }
        return sb.append(String.copyValueOf(chars)).append("')").toString();
    }
}
