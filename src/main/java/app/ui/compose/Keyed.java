/*
 * Declares one accessor that returns a string key for the implementing object.
 */
package app.ui.compose;

public interface Keyed {
    String getKey();
}
