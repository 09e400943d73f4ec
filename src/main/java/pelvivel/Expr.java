/*
 * Abstract expression base with no members; NumLiteral extends it.
 */
package pelvivel;

public abstract class Expr {
}
