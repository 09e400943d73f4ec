/*
 * An abstract type that declares no fields, methods or constructors of its own.
 */
package app.math;

public abstract class RoundingModeMap {
}
