/*
 * Singleton ValueEncoder whose encode always throws; class initialization sets INSTANCE, then
 * makes one read-only TypeMaps copy of a single AuthConstants.class entry holding
 * GroupsLoadedBlock(1).
 */
package app.util;

import app.camera.usecase.DrawUtils;

public final class ClassHandler3 implements encoders.ValueEncoder {
    public static final ClassHandler3 INSTANCE;
    static {
        INSTANCE = new ClassHandler3();
        
        TypeMaps.readOnlyCopy(TypeMaps.single(AuthConstants.class, new GroupsLoadedBlock(1)));
    }
    
    @Override
    public final void encode(Object dexToken, Object constantPoolIndex) {
        throw DrawUtils.ComposeUtils.newClassCastException(dexToken);
    }
}
