/*
 * Empty abstract base type that declares no fields or methods.
 */
package pelvivel;

public abstract class BaseNode {
}
