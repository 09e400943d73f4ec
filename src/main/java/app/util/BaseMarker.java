/*
 * Empty abstract base type that declares no members, so it adds nothing beyond Object.
 */
package app.util;

public abstract class BaseMarker {}
