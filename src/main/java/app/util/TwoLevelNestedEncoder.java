package app.util;

import app.camera.usecase.ComposeUtils;
import encoding.ObjectWriter;

/** Кодировщик-заглушка: запись всегда завершается исключением. */
public final class TwoLevelNestedEncoder implements ObjectWriter {
    public static final TwoLevelNestedEncoder INSTANCE = new TwoLevelNestedEncoder();

    @Override
    public void write(Object obj, Object obj2) {
        // Always throws, built from obj. obj2 is never read.
        throw ComposeUtils.newClassCastException(obj);
    }

    static {
        // Runs once at class load, after INSTANCE is set, since static initializers run in textual
        // order.
        TypeMaps.readOnlyCopy(TypeMaps.single(AuthConstants.class, TypeMaps.nest(TypeMaps.single(AuthConstants.class, TypeMaps.nest(TypeMaps.single(AuthConstants.class, new GroupsLoadedBlock(1)), 2)), 3)));
    }
}
