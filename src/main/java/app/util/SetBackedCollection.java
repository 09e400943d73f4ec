/*
 * Collection type that adds one method, asSet, returning a Set.
 */
package app.util;

import java.util.Collection;
import java.util.Set;

public interface SetBackedCollection extends Collection {
    Set asSet();
}
