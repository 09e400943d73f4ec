/*
 * Registry adapter that builds a KeysetAead around a keyset handle and reports AlarmSoundFactory
 * as both its key class and its primitive class.
 */
package crypto.keymanager;

import kotlinx.coroutines.Job;
import crypto.primitives.AlarmSoundFactory;
import crypto.primitives.AppPermissionsAction;

import java.util.logging.Logger;

public final class KeysetAeadManager implements AppPermissionsAction {
    /**
     * KeysetAead uses this logger to record prefix-matched keys that fail to decrypt.
     */
    public static final Logger logger = Logger.getLogger(KeysetAeadManager.class.getName());
    public static final KeysetAeadManager instance = new KeysetAeadManager();

    @Override // crypto.primitives.AppPermissionsAction
    public final Class getKeyClass() {
        return AlarmSoundFactory.class;
    }

    @Override // crypto.primitives.AppPermissionsAction
    public final Class getPrimitiveClass() {
        return AlarmSoundFactory.class;
    }

    @Override // crypto.primitives.AppPermissionsAction
    public final Object getPrimitive(Job keysetHandle) {
        return new KeysetAead(keysetHandle);
    }
}
