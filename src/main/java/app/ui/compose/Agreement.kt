package app.ui.compose

import android.content.Context
import android.util.Base64
import app.attachment.CryptoManager
import app.devicekeys.ProtocolException
import app.garrotec.IdentityManager
import org.bouncycastle.pqc.crypto.mlkem.MLKEMExtractor
import org.bouncycastle.pqc.crypto.mlkem.MLKEMParameters
import org.bouncycastle.pqc.crypto.mlkem.MLKEMPrivateKeyParameters

/**
 * Opens the post-quantum part of an E3 key block: the ML-KEM-768 shared secret for a ciphertext, with this
 * device's KEM secret of the given epoch ("garrotec_id:kem:<epoch>" in the vault preferences, cached in
 * [IdentityManager.kemSecretsByEpoch]). [id] names the branch, as in [BotCallHandler]; 3 is this one.
 */
class Agreement(val context: Context, val id: Int) : (Int, ByteArray) -> ByteArray {
    override fun invoke(epoch: Int, ciphertext: ByteArray): ByteArray {
        val seed = IdentityManager.kemSecretsByEpoch[epoch]
            ?: CryptoManager.getVaultPrefs(context).getString("garrotec_id:kem:$epoch", null)
                ?.let { Base64.decode(it, Base64.NO_WRAP) }
                ?.also { IdentityManager.kemSecretsByEpoch[epoch] = it }
            ?: throw ProtocolException("ключ ML-KEM эпохи $epoch стёрт")
        val privateKey = MLKEMPrivateKeyParameters(MLKEMParameters.ml_kem_768, seed)
        return MLKEMExtractor(privateKey).extractSecret(ciphertext)
    }
}
