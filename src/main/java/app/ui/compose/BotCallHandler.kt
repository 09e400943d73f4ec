package app.ui.compose

import android.content.Context
import app.devicekeys.ProtocolException
import app.garrotec.IdentityManager
import app.recovery.KeyPurpose
import app.util.HybridCrypto
import su.garrotec.viewmodel.GarrotecViewModel

// id 0 forwards a bot app call to the view model; any other id opens a blob with the agreement key of an epoch.
class BotCallHandler(val callback: Any?, val id: Int) : Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        when (id) {
            0 -> {
                // The casts throw if the caller passes arguments of other types for this id.
                val callId = p1 as Int
                val method = p2 as String
                val params = p3 as String
                (callback as GarrotecViewModel).callBotAppMethod(method, org.json.JSONObject(params))
                return Unit
            }
            else -> {
                val blob = p1 as ByteArray
                val info = p2 as ByteArray
                val epoch = p3 as Int
                val context = callback as Context
                // Epoch 0 is the current key; older epochs are loaded once and cached.
                val key = if (epoch == 0) {
                    IdentityManager.getAgreeKey(context)
                } else {
                    IdentityManager.agreeKeysByEpoch[epoch]
                        ?: IdentityManager.createKeyStorage(context)
                            .findKey("garrotec_id_agree_e$epoch", KeyPurpose.AGREE)
                            ?.also { IdentityManager.agreeKeysByEpoch[epoch] = it }
                }
                // A missing epoch key aborts the call with a ProtocolException instead of
                // returning null.
                if (key == null) throw ProtocolException("ключ эпохи $epoch стёрт")
                return HybridCrypto.decrypt(key, blob, info)
            }
        }
    }
}
