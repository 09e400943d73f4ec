package kotlin.sequences;

import androidx.compose.foundation.layout.SpacerKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import app.ui.compose.ComposeJvmCalls;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Small helpers that several call sites share (string building, and the nested type maps that
 * static initialisers build and then throw away).
 */
public final class a_2 {

    private a_2() {
    }

    /** Returns prefix followed by the number, e.g. d(3, "Found: ") is "Found: 3". */
    public static String d(int value, String prefix) {
        return prefix + value;
    }

    /** Joins the four parts in order. */
    public static String e(String a, String b, String c, String d) {
        return a + b + c + d;
    }

    /** Appends the value and the suffix to the builder and returns the whole text. */
    public static String f(StringBuilder sb, int value, String suffix) {
        sb.append(value);
        sb.append(suffix);
        return sb.toString();
    }

    public static String f(StringBuilder sb, long value, String suffix) {
        sb.append(value);
        sb.append(suffix);
        return sb.toString();
    }

    /** A one-entry map from the type to its value. */
    public static HashMap h(Class type, Object value) {
        HashMap map = new HashMap();
        map.put(type, value);
        return map;
    }

    /** The same as h, for the emoji type maps. */
    public static HashMap i(Class type, Object value) {
        return h(type, value);
    }

    /** Wraps a map as the value of the next level, keyed by its level number. */
    public static Object m(Map map, int level) {
        return Collections.singletonMap(level, map);
    }

    /** The same as m, for the emoji type maps. */
    public static Object n(Map map, int level) {
        return m(map, level);
    }

    /** A read-only copy of the map. */
    public static Map p(Map map) {
        return Collections.unmodifiableMap(new HashMap(map));
    }

    /** A horizontal gap of the given width in dp. */
    public static void o(Composer outer, float width, Modifier modifier, Composer composer, int changed) {
        SpacerKt.Spacer(ComposeJvmCalls.width_3ABfNKs(modifier, width), composer, changed & 14);
    }
}
