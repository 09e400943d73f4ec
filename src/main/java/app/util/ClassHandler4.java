package app.util;

import app.camera.usecase.DrawUtils;

public final class ClassHandler4 implements encoders.ValueEncoder {
    public static final ClassHandler4 INSTANCE;
    static {
        INSTANCE = new ClassHandler4();
        
        // This chain starts from 3 rather than 1 and then steps through 4 and 5. The result is
        // dropped.
        kotlin.sequences.a_2.p(kotlin.sequences.a_2.h(AuthConstants.class,
                kotlin.sequences.a_2.m(kotlin.sequences.a_2.h(AuthConstants.class,
                kotlin.sequences.a_2.m(kotlin.sequences.a_2.h(AuthConstants.class, new GroupsLoadedBlock(3)), 4)), 5)));
    }
    
    @Override
    public final void encode(Object dexToken, Object constantPoolIndex) {
        // This always throws, so the registered type cannot be encoded with this handler.
        throw DrawUtils.ComposeUtils.newClassCastException(dexToken);
    }
}
