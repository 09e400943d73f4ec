/*
 * Singleton ValueEncoder whose encode always throws what newClassCastException builds from its
 * first argument. Class initialization stores INSTANCE first, then builds an eleven-level TypeMaps
 * chain, copies it into an unmodifiable map, and builds a second three-level chain.
 */
package app.util;

import app.camera.usecase.DrawUtils;

public final class ClassHandler2 implements encoders.ValueEncoder {
    public static final ClassHandler2 INSTANCE;
    static {
        INSTANCE = new ClassHandler2();
        
        // Inside out: GroupsLoadedBlock(1), then nest depths 2 through 11; the HashMap declaration
        // requires TypeMaps.single to return a HashMap type.
        java.util.HashMap map = TypeMaps.single(AuthConstants.class,
                TypeMaps.nest(TypeMaps.single(AuthConstants.class,
                TypeMaps.nest(TypeMaps.single(AuthConstants.class,
                TypeMaps.nest(TypeMaps.single(AuthConstants.class,
                TypeMaps.nest(TypeMaps.single(AuthConstants.class,
                TypeMaps.nest(TypeMaps.single(AuthConstants.class,
                TypeMaps.nest(TypeMaps.single(AuthConstants.class,
                TypeMaps.nest(TypeMaps.single(AuthConstants.class,
                TypeMaps.nest(TypeMaps.single(AuthConstants.class,
                TypeMaps.nest(TypeMaps.single(AuthConstants.class,
                TypeMaps.nest(TypeMaps.single(AuthConstants.class, new GroupsLoadedBlock(1)), 2)), 3)), 4)), 5)), 6)), 7)), 8)), 9)), 10)), 11));
        // Copies map into a fresh HashMap before wrapping, so later changes to map don't show
        // through the read-only view.
        java.util.Collections.unmodifiableMap(new java.util.HashMap((java.util.Map) map));
        
        // Numbering continues from the first chain: GroupsLoadedBlock(12), then depths 13 and 14.
        TypeMaps.readOnlyCopy(TypeMaps.single(AuthConstants.class,
                TypeMaps.nest(TypeMaps.single(AuthConstants.class,
                TypeMaps.nest(TypeMaps.single(AuthConstants.class, new GroupsLoadedBlock(12)), 13)), 14)));
    }
    
    @Override
    public final void encode(Object dexToken, Object constantPoolIndex) {
        throw DrawUtils.ComposeUtils.newClassCastException(dexToken);
    }
}
