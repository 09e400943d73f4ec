/*
 * Singleton ValueEncoder whose encode always throws; loading the class first stores INSTANCE, then
 * runs a three-level TypeMaps chain keyed by AuthConstants.class.
 */
package app.util;

import app.camera.usecase.DrawUtils;

public final class ClassHandler1 implements encoders.ValueEncoder {
    public static final ClassHandler1 INSTANCE;
    static {
        INSTANCE = new ClassHandler1();
        
        // Nesting runs inside out: GroupsLoadedBlock(1) first, then nest depth 2, then depth 3.
        TypeMaps.readOnlyCopy(TypeMaps.single(AuthConstants.class,
                TypeMaps.nest(TypeMaps.single(AuthConstants.class,
                TypeMaps.nest(TypeMaps.single(AuthConstants.class, new GroupsLoadedBlock(1)), 2)), 3)));
    }
    
    @Override
    public final void encode(Object dexToken, Object constantPoolIndex) {
        throw DrawUtils.ComposeUtils.newClassCastException(dexToken);
    }
}
