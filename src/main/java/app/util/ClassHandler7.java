/*
 * Singleton ValueEncoder whose encode always throws what newClassCastException builds from its
 * first argument, so a caller gets an exception instead of output. Loading the class sets
 * INSTANCE, then builds an eight-level read-only TypeMaps chain keyed by AuthConstants.class.
 */
package app.util;

import app.camera.usecase.DrawUtils;

public final class ClassHandler7 implements encoders.ValueEncoder {
    public static final ClassHandler7 INSTANCE;
    static {
        INSTANCE = new ClassHandler7();
        
        // Inside out: GroupsLoadedBlock(1), then nest depths 2 through 8.
        TypeMaps.readOnlyCopy(TypeMaps.single(AuthConstants.class,
                TypeMaps.nest(TypeMaps.single(AuthConstants.class,
                TypeMaps.nest(TypeMaps.single(AuthConstants.class,
                TypeMaps.nest(TypeMaps.single(AuthConstants.class,
                TypeMaps.nest(TypeMaps.single(AuthConstants.class,
                TypeMaps.nest(TypeMaps.single(AuthConstants.class,
                TypeMaps.nest(TypeMaps.single(AuthConstants.class,
                TypeMaps.nest(TypeMaps.single(AuthConstants.class, new GroupsLoadedBlock(1)), 2)), 3)), 4)), 5)), 6)), 7)), 8)));
    }
    
    @Override
    public final void encode(Object dexToken, Object constantPoolIndex) {
        // The second argument is never read.
        throw DrawUtils.ComposeUtils.newClassCastException(dexToken);
    }
}
