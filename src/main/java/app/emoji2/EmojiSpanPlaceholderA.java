/*
 * Empty abstract class whose only member is a public no-argument constructor.
 */
package app.emoji2;

public abstract class EmojiSpanPlaceholderA {

    public EmojiSpanPlaceholderA() {
    }
}
