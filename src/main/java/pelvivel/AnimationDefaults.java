/*
 * Holds one shared instance and one shared map, both created once when the class loads.
 */
package pelvivel;

public final class AnimationDefaults {
    public static final AnimationDefaults instance = new AnimationDefaults();
    public static final LruMap springSpec = new LruMap(64, 0.75f, true, 1);
}
