/*
 * Singleton ValueEncoder whose encode always throws; class initialization sets INSTANCE before
 * building a three-level TypeMaps chain keyed by AuthConstants.class.
 */
package app.util;

import app.camera.usecase.DrawUtils;

public final class ClassHandler4 implements encoders.ValueEncoder {
    public static final ClassHandler4 INSTANCE;
    static {
        INSTANCE = new ClassHandler4();
        
        // Unlike the other handlers' chains, this one starts at GroupsLoadedBlock(3), with nest
        // depths 4 then 5.
        TypeMaps.readOnlyCopy(TypeMaps.single(AuthConstants.class,
                TypeMaps.nest(TypeMaps.single(AuthConstants.class,
                TypeMaps.nest(TypeMaps.single(AuthConstants.class, new GroupsLoadedBlock(3)), 4)), 5)));
    }
    
    @Override
    public final void encode(Object dexToken, Object constantPoolIndex) {
        throw DrawUtils.ComposeUtils.newClassCastException(dexToken);
    }
}
