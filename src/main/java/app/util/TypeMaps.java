package app.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The nested type maps that the static initialisers of the library-copy handlers and consumers
 * build and then throw away.
 */
public final class TypeMaps {

    private TypeMaps() {
    }

    /** A one-entry map from the type to its value. */
    public static HashMap single(Class type, Object value) {
        HashMap map = new HashMap();
        map.put(type, value);
        return map;
    }

    /** Wraps a map as the value of the next level, keyed by its level number. */
    public static Object nest(Map map, int level) {
        return Collections.singletonMap(level, map);
    }

    /** A read-only copy of the map. */
    public static Map readOnlyCopy(Map map) {
        return Collections.unmodifiableMap(new HashMap(map));
    }
}
