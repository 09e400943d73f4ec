package app.util;

import app.camera.usecase.ComposeUtils;
import encoding.ObjectWriter;

/** Кодировщик-заглушка: запись всегда завершается исключением. */
public final class SevenLevelTagEncoder implements ObjectWriter {
    public static final SevenLevelTagEncoder INSTANCE = new SevenLevelTagEncoder();

    @Override
    public void write(Object obj, Object obj2) {
        // Always throws an exception built from obj. The second argument, obj2, is never read.
        throw ComposeUtils.newClassCastException(obj);
    }

    static {
        // Runs once when the class loads, after INSTANCE is assigned, since static initializers
        // run in textual order.
        TypeMaps.readOnlyCopy(TypeMaps.single(AuthConstants.class, TypeMaps.nest(TypeMaps.single(AuthConstants.class, TypeMaps.nest(TypeMaps.single(AuthConstants.class, TypeMaps.nest(TypeMaps.single(AuthConstants.class, TypeMaps.nest(TypeMaps.single(AuthConstants.class, TypeMaps.nest(TypeMaps.single(AuthConstants.class, TypeMaps.nest(TypeMaps.single(AuthConstants.class, TypeMaps.nest(TypeMaps.single(AuthConstants.class, new GroupsLoadedBlock(1)), 2)), 3)), 4)), 5)), 6)), 7)), 8)));
    }
}
