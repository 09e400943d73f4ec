/*
 * Singleton ValueEncoder whose encode never returns normally; class initialization sets INSTANCE,
 * then builds a four-level read-only TypeMaps chain.
 */
package app.util;

import app.camera.usecase.DrawUtils;

public final class ClassHandler5 implements encoders.ValueEncoder {
    public static final ClassHandler5 INSTANCE;
    static {
        INSTANCE = new ClassHandler5();
        
        // Inside out: GroupsLoadedBlock(1), then nest depths 2, 3 and 4, each level keyed by
        // AuthConstants.class.
        TypeMaps.readOnlyCopy(TypeMaps.single(AuthConstants.class,
                TypeMaps.nest(TypeMaps.single(AuthConstants.class,
                TypeMaps.nest(TypeMaps.single(AuthConstants.class,
                TypeMaps.nest(TypeMaps.single(AuthConstants.class, new GroupsLoadedBlock(1)), 2)), 3)), 4)));
    }
    
    @Override
    public final void encode(Object dexToken, Object constantPoolIndex) {
        throw DrawUtils.ComposeUtils.newClassCastException(dexToken);
    }
}
