/*
 * Empty interface with no members, so implementing it adds no behaviour.
 */
package app.ui.compose;

public interface Marker {}
