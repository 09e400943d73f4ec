/*
 * Holds a fixed set of two SHA-256 certificate pins and maps three host names to that one set, so
 * every listed host accepts exactly the same pins.
 */
package app.link;

import java.util.Map;
import java.util.Set;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;

/** Пины сертификатов по хостам. */
public abstract class CertificatePins {
    public static final Set<String> PINS;
    public static final Map<String, Set<String>> PINS_BY_HOST;

    static {
        Set<String> pins = SetsKt.setOf("sha256/fk6IOKit1ild5647BH06ujSIq5XbCgqlbYl6ANhhi88=","sha256/C5+lpZ7tcVwmwQIMcRtPbsQtWLABXhQzejna0wHFr8M=");
        PINS = pins;
        // All three hosts share the set stored in PINS, so one edit to the pin list changes every
        // host at once.
        PINS_BY_HOST = MapsKt.mapOf(TuplesKt.to("service.example", pins), TuplesKt.to("staging.service.example", pins), TuplesKt.to("chat.example", pins));
    }
}
