/*
 * Empty abstract class with no members or behavior of its own.
 */
package app.emoji2;

public abstract class PlaceholderD {
}
