/*
 * Wraps a keyset handle as a single AlarmSoundFactory. Encryption uses the handle's keyset entry
 * and prepends that entry's prefix. Decryption picks candidate entries by the first five
 * ciphertext bytes, then falls back to entries with the empty prefix. Both monitor fields hold
 * BotWebAppSaveAction.defaultMonitor whichever constructor branch runs.
 */
package crypto.keymanager;

import app.camera3.CameraFrameAdapter;
import kotlinx.coroutines.Job;
import app.util.SearchIconLambda;
import crypto.keyset.AnalyticsKey;
import crypto.monitoring.AppConstants;
import crypto.monitoring.BotWebAppSaveAction;
import crypto.monitoring.CheckersGame;
import crypto.primitives.AlarmSoundFactory;
import crypto.primitives.ApproveCodeAction;
import crypto.primitives.AuditEntry;

import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public final class KeysetAead implements AlarmSoundFactory {
    public final CameraFrameAdapter encryptMonitor;
    public final Job keysetHandle;
    public final CameraFrameAdapter decryptMonitor;

    public KeysetAead(Job keysetHandle) {
        this.keysetHandle = keysetHandle;
        // For a non-empty keyset the monitoring client is resolved, falling back to
        // AppConstants.defaultFactory, and the handle is registered with BotWebAppSaveAction.
        boolean empty = ((AnalyticsKey) keysetHandle.analyticsKey).entries.isEmpty();
        CameraFrameAdapter defaultMonitor = BotWebAppSaveAction.defaultMonitor;
        if (!empty) {
            CheckersGame monitoringClient = (CheckersGame) AppConstants.factoryHolder.value.get();
            if (monitoringClient == null) {
                monitoringClient = AppConstants.defaultFactory;
            }
            BotWebAppSaveAction.register(keysetHandle);
            monitoringClient.getClass();
            this.encryptMonitor = defaultMonitor;
            this.decryptMonitor = defaultMonitor;
            return;
        }
        this.encryptMonitor = defaultMonitor;
        this.decryptMonitor = defaultMonitor;
    }

    @Override // crypto.primitives.AlarmSoundFactory
    public final byte[] encrypt(byte[] bArr, byte[] bArr2) throws GeneralSecurityException {
        CameraFrameAdapter cameraFrameAdapter = this.encryptMonitor;
        try {
            // The output is the prefix followed by the inner ciphertext; a null prefix reaches
            // concat as null rather than as a copy.
            byte[] concat = SearchIconLambda.concat(((ApproveCodeAction) this.keysetHandle.keyset).prefix == null ? null : Arrays.copyOf(((ApproveCodeAction) this.keysetHandle.keyset).prefix, ((ApproveCodeAction) this.keysetHandle.keyset).prefix.length), ((AlarmSoundFactory) ((ApproveCodeAction) this.keysetHandle.keyset).primitive).encrypt(bArr, bArr2));
            int unused = ((ApproveCodeAction) this.keysetHandle.keyset).keyId;
            cameraFrameAdapter.getClass();
            return concat;
        } catch (GeneralSecurityException e) {
            cameraFrameAdapter.getClass();
            throw e;
        }
    }

    @Override // crypto.primitives.AlarmSoundFactory
    public final byte[] decrypt(byte[] bArr, byte[] bArr2) throws GeneralSecurityException {
        // Only ciphertexts longer than 5 bytes are tried against prefixed keys, with the 5-byte
        // prefix stripped; a ciphertext of 5 bytes or fewer goes straight to the empty-prefix
        // keys.
        if (bArr.length > 5) {
            byte[] bArrCopyOf = Arrays.copyOf(bArr, 5);
            byte[] bArrCopyOfRange = Arrays.copyOfRange(bArr, 5, bArr.length);
            for (ApproveCodeAction approveCodeAction : (List<ApproveCodeAction>) this.keysetHandle.getEntries(bArrCopyOf)) {
                try {
                    byte[] bArrDecrypt = ((AlarmSoundFactory) approveCodeAction.primitive).decrypt(bArrCopyOfRange, bArr2);
                    this.decryptMonitor.getClass();
                    return bArrDecrypt;
                } catch (GeneralSecurityException e) {
                    // A failing key is logged and the next key with the same prefix is tried.
                    KeysetAeadManager.logger.info("ciphertext prefix matches a key, but cannot decrypt: " + e);
                }
            }
        }
        // Empty-prefix keys get the full, unstripped ciphertext, and their failures are not
        // logged.
        Iterator<ApproveCodeAction> it = ((List<ApproveCodeAction>) this.keysetHandle.getEntries(AuditEntry.EMPTY_PREFIX)).iterator();
        while (it.hasNext()) {
            try {
                byte[] bArrDecrypt2 = ((AlarmSoundFactory) it.next().primitive).decrypt(bArr, bArr2);
                this.decryptMonitor.getClass();
                return bArrDecrypt2;
            } catch (GeneralSecurityException unused) {
            }
        }
        this.decryptMonitor.getClass();
        // Reached only when every candidate failed or no entry matched.
        throw new GeneralSecurityException("decryption failed");
    }
}
