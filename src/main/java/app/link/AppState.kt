package app.link

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import app.device.trust.DeviceIdentity
import app.device.trust.DeviceTrust
import app.device.trust.DevicePlatform
import app.device.trust.MessageModel

object AppState {
    lateinit var app: Context
        private set

    fun attach(context: Context) {
        // The first attach wins and later calls are ignored. The application context is stored,
        // not the caller's.
        if (!::app.isInitialized) app = context.applicationContext
    }

    val prefs by lazy { app.getSharedPreferences("garrotec_app", Context.MODE_PRIVATE) }

    val revision = mutableStateOf(0)

    @Volatile
    var onReset: () -> Unit = {}

    /** The view model's action that gives the account's public key; set while the UI is up. */
    @Volatile
    var viewModelAction: (() -> Any)? = null

    val platform: DevicePlatform = DevicePlatform.ANDROID

    private val trustStoreHolder = lazy {
        // When nothing has been stored yet, DeviceTrust gets an empty string.
        DeviceTrust(prefs.getString("device:trusted", "") ?: "")
    }
    val trustStore: DeviceTrust by trustStoreHolder

    private val identityHolder = lazy {
        DeviceKeyHolder()
    }
    val identity: DeviceIdentity by identityHolder

    /** The application context, once [attach] has run. */
    val appContext: Context get() = app

    /**
     * Wipes what this app part keeps on the device: its preferences and the trusted devices. Then
     * observers refresh ([revision]) and [onReset] runs.
     */
    fun resetStorage(context: Context) {
        context.getSharedPreferences("garrotec_app", Context.MODE_PRIVATE).edit().clear().apply()
        synchronized(trustStore) { trustStore.devices.clear() }
        revision.value += 1
        onReset()
    }

    fun persistTrusted() {
        runCatching {
            prefs.edit().putString("device:trusted", trustStore.toJson()).apply()
        }
        // revision is bumped even if saving fails, so observers still refresh.
        revision.value += 1
    }

    fun listTrusted(): List<MessageModel> =
        synchronized(trustStore) {
            trustStore.devices.values
                .sortedWith(compareBy({ it.registeredAt == it.lastSeenAt }, { -it.lastSeenAt }))
        }
}
