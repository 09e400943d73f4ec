/*
 * Registers primitives once, when the class loads. It builds a map with one factory keyed by
 * primitive class, refusing duplicates, then registers KeysetAeadManager.instance. When
 * AnalyticsKey.isAvailable() is false, it also registers a key type manager for RestoreAction.
 */
package crypto.keymanager;

import crypto.config.AnalyticsKey;
import crypto.internal.ActionClickHandler;
import crypto.internal.CheckersGame;
import crypto.primitives.AlarmSoundFactory;
import crypto.primitives.ChimeGenerator;
import crypto.proto.RestoreAction;

import java.security.GeneralSecurityException;
import java.util.Collections;
import java.util.HashMap;

public abstract class RegistryInit {
    public static final int FORMAT_VERSION;

    static {
        FORMAT_VERSION = 0;
        CheckersGame[] primitives = {new CheckersGame(AlarmSoundFactory.class, 9)};
        HashMap map = new HashMap<>();
        CheckersGame primitive = primitives[0];
        boolean duplicate = map.containsKey(primitive.primitiveClass);
        Class primitiveClass = primitive.primitiveClass;
        if (duplicate) {
            throw new IllegalArgumentException("KeyTypeManager constructed with duplicate factories for primitive " + primitiveClass.getCanonicalName());
        }
        map.put(primitiveClass, primitive);
        Collections.unmodifiableMap(map);
        try {
            ChimeGenerator.registerPrimitive(KeysetAeadManager.instance);
            if (!AnalyticsKey.isAvailable()) {
                CheckersGame[] managerPrimitives = {new CheckersGame(AlarmSoundFactory.class, 9)};
                ChimeGenerator.registerKeyTypeManager(new ActionClickHandler(RestoreAction.class, managerPrimitives, 8), true);
            }
        } catch (GeneralSecurityException e) {
            // Wrapping the GeneralSecurityException makes class initialization fail, so any later
            // use of RegistryInit raises NoClassDefFoundError.
            throw new ExceptionInInitializerError(e);
        }
    }
}
