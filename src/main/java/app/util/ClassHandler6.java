/*
 * Singleton ValueEncoder whose encode always throws; class initialization sets INSTANCE and then
 * builds a two-level read-only TypeMaps chain.
 */
package app.util;

import app.camera.usecase.DrawUtils;

public final class ClassHandler6 implements encoders.ValueEncoder {
    public static final ClassHandler6 INSTANCE;
    static {
        INSTANCE = new ClassHandler6();
        
        // GroupsLoadedBlock(1) sits innermost, wrapped once at nest depth 2.
        TypeMaps.readOnlyCopy(TypeMaps.single(AuthConstants.class,
                TypeMaps.nest(TypeMaps.single(AuthConstants.class, new GroupsLoadedBlock(1)), 2)));
    }
    
    @Override
    public final void encode(Object dexToken, Object constantPoolIndex) {
        throw DrawUtils.ComposeUtils.newClassCastException(dexToken);
    }
}
