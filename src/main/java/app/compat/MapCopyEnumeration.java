/*
 * Wraps a list of maps and hands out each one as a new HashMap. Callers can change the returned
 * maps without touching the maps held by the item.
 */
package app.compat;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

// Enumerates copies of the maps held by the given item.
public final class MapCopyEnumeration implements Enumeration {

	public final Enumeration entries;

	public MapCopyEnumeration(BulletItem items) {
		// The enumeration walks items.maps in its own iteration order.
		this.entries = Collections.enumeration(items.maps);
	}

	@Override
	public final boolean hasMoreElements() {
		return entries.hasMoreElements();
	}

	@Override
	public final Object nextElement() {
		Map<String, String> map = (Map<String, String>) entries.nextElement();
		// A shallow copy: keys and values are shared with the source map.
		return new HashMap<>(map);
	}
}
