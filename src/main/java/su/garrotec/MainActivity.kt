package su.garrotec

import android.Manifest
import android.app.KeyguardManager
import android.content.Intent
import android.hardware.biometrics.BiometricManager
import android.hardware.biometrics.BiometricPrompt
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CancellationSignal
import android.provider.OpenableColumns
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.core.content.ContextCompat
import app.actions.BiometricAuthCallback
import app.actions.DialogClickListener
import app.actions.MainActivityContent
import app.actions.NetworkChangeListener
import app.actions.ResultCallback
import app.actions.ThrottledInvocationHandler
import app.attachment.AesFileCipher
import app.auth.TokenStore
import app.share.AttachmentType
import app.share.ShareItem
import app.share.SharePayload
import call.CallEndChecker
import java.security.MessageDigest
import javax.crypto.Cipher
import su.garrotec.network.DefaultNetworkMonitor
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * The launcher activity. Its content is MainActivityContent; it keeps the app-lock state (the lock
 * overlay, the biometric and device-credential requests), the call-permission request and the
 * intents that open a chat, an incoming call or a share.
 */
class MainActivity : ComponentActivity() {

    companion object {
        const val NO_ATTEMPT = 0

        /** The runtime permissions a call of this type needs: the microphone, and the camera for video. */
        @JvmStatic
        fun requiredPermissions(callType: String): List<String> =
            if (callType == "video") listOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
            else listOf(Manifest.permission.RECORD_AUDIO)

        @JvmStatic
        fun requiredCallPermissions(callType: String): List<String> = requiredPermissions(callType)
        private const val CALL_INTENT_MAX_AGE_MS = 5 * 60_000L
    }

    /** Set by MainActivityContent once the view model exists; null before that. */
    var viewModel: GarrotecViewModel? = null

    // Call permissions: the view model waiting for them, and the type of its call ("audio"/"video").
    @JvmField
    val pendingCall: MutableState<GarrotecViewModel?> = mutableStateOf(null)
    val pendingCallModel: MutableState<GarrotecViewModel?> get() = pendingCall
    val pendingCallViewModel: MutableState<GarrotecViewModel?> get() = pendingCall
    var callType: String = "audio"

    fun currentCallType(): String = callType

    fun isVideoCall(): Boolean = callType == "video"

    @JvmField
    val permissionLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            ResultCallback(this, 1).onActivityResult(it)
        }

    private val unlockLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            ResultCallback(this, 0).onActivityResult(it)
        }

    // App lock: whether the app is locked, whether the lock overlay is up, and its text.
    private val locked = mutableStateOf(false)
    private val lockScreenVisible = mutableStateOf(false)
    private var unlockRequested = false
    val lockScreenText: MutableState<String> = mutableStateOf("Garrotec заблокирован")

    // One unlock request at a time: its id, whether it runs, the id already handled, its
    // cancellation signal, and the id a device-credential screen was started for.
    @JvmField
    var authRequestId: Long = 0L
    @JvmField
    var authInProgress: Boolean = false
    @JvmField
    var handledAuthId: Long? = null
    @JvmField
    var pendingAuth: CancellationSignal? = null
    var pendingUnlockRequestId: Long? = null
    var unlockRequestId: Long
        get() = authRequestId
        set(value) { authRequestId = value }
    var unlockInProgress: Boolean
        get() = authInProgress
        set(value) { authInProgress = value }

    // The screen-capture callback registered while a secure chat is open, and the throttle of its
    // notices.
    var screenCaptureCallback: Any? = null
    @JvmField
    var lastInvocationTime: Long = 0L

    private var networkMonitor: DefaultNetworkMonitor? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        networkMonitor = DefaultNetworkMonitor(this).also {
            it.addListener(NetworkChangeListener(this))
            it.start()
        }
        setContent { MainActivityContent(this) }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        val model = viewModel ?: return
        // While locked the intent waits: ActivityStartup handles it after the unlock.
        if (hasActiveSession() && !isLocked()) {
            handleNotificationIntent(intent, model)
            handleCallIntent(intent, model)
            handleShareIntent(intent, model)
        }
    }

    // The chat's permission requests (MessageDialogs.checkPermissionsThenProceed) come back here.
    @Deprecated("ActivityCompat.requestPermissions answers here")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == app.ui.compose.MessageDialogs.PERMISSIONS_REQUEST_CODE) {
            app.ui.compose.MessageDialogs.onPermissionsResult(grantResults.isNotEmpty() && grantResults.all { it == android.content.pm.PackageManager.PERMISSION_GRANTED })
        }
    }

    override fun onResume() {
        super.onResume()
        refreshLock()
    }

    override fun onStop() {
        super.onStop()
        // The lock timeout counts from the moment the app leaves the screen; the device-credential
        // screen of an unlock in progress does not count.
        if (AesFileCipher.isLockEnabled(this) && !authInProgress) {
            applicationContext.getSharedPreferences("garrotec_app_lock", 0)
                .edit().putLong("background_at_ms", System.currentTimeMillis()).apply()
        }
    }

    override fun onDestroy() {
        networkMonitor?.stop()
        networkMonitor = null
        release()
        super.onDestroy()
    }

    /**
     * Accepts the incoming call of [model]: at once when the call's permissions are granted, else
     * the permission disclosure comes first (MainActivityContent shows it while [pendingCall] is
     * set) and then the system prompt (ActivityAction2).
     */
    fun acceptCall(model: GarrotecViewModel, video: Boolean) {
        callType = if (video) "video" else "audio"
        val missing = requiredPermissions(callType).filter {
            ContextCompat.checkSelfPermission(this, it) != android.content.pm.PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) model.acceptCall(this) else pendingCall.value = model
    }

    /** Logged in: both the access token and the public key are stored. */
    fun hasActiveSession(): Boolean {
        val tokens = TokenStore(applicationContext)
        return !tokens.getAccessToken().isNullOrBlank() && !tokens.getPublicKey().isNullOrBlank()
    }

    fun getSystemUiReady(): Boolean = lockScreenVisible.value

    fun setLockScreenVisible(visible: Boolean) {
        lockScreenVisible.value = visible
    }

    fun isLocked(): Boolean = locked.value

    fun isAppLocked(): Boolean = locked.value

    fun setLocked(value: Boolean) {
        locked.value = value
        if (value) {
            unlockRequested = false
            updateAuthUi(true)
        }
    }

    /** Locks the app again when the lock timeout has run out, and asks for the unlock; a lock screen already up stays as it is. */
    fun refreshLock() {
        if (!hasActiveSession() || (locked.value && lockScreenVisible.value)) return
        if (AesFileCipher.instance.checkUnlocked(this, true)) {
            setLocked(true)
            setLockScreenVisible(true)
            requestUnlock()
        }
    }

    /**
     * Starts the unlock prompt by itself once per lock: when the lock overlay is up, the app is
     * locked and no request runs. After a cancel the lock screen's button starts the next one.
     */
    fun requestUnlock() {
        if (unlockRequested || !lockScreenVisible.value || authInProgress || !AesFileCipher.isLocked(this)) return
        unlockRequested = true
        locked.value = true
        beginAppUnlock()
    }

    /** A new unlock request: the biometric prompt, with the device credential as its fallback. */
    fun beginAppUnlock() {
        if (authInProgress) return
        val requestId = ++authRequestId
        authInProgress = true
        handledAuthId = null
        updateAuthUi(false)
        // The framework BiometricPrompt exists from Android 9; before, the device credential only.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            startFallbackAuth(requestId)
            return
        }
        val builder = BiometricPrompt.Builder(this)
            .setTitle("Разблокировка Garrotec")
            .setSubtitle("Подтвердите, что это вы")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            builder.setAllowedAuthenticators(
                BiometricManager.Authenticators.BIOMETRIC_STRONG or BiometricManager.Authenticators.DEVICE_CREDENTIAL,
            )
        } else {
            builder.setNegativeButton("Использовать PIN", ContextCompat.getMainExecutor(this), DialogClickListener(requestId, this, 1))
        }
        val signal = CancellationSignal()
        pendingAuth = signal
        try {
            builder.build().authenticate(signal, ContextCompat.getMainExecutor(this), BiometricAuthCallback(this, requestId))
        } catch (e: Exception) {
            // No biometric prompt on this device: go to the device credential.
            authInProgress = false
            startFallbackAuth(requestId)
        }
    }

    /** The device PIN, pattern or password screen for this request. */
    fun startFallbackAuth(requestId: Long) {
        if (requestId != authRequestId) return
        val keyguard = getSystemService(KeyguardManager::class.java)
        val intent = keyguard?.createConfirmDeviceCredentialIntent("Разблокировка Garrotec", "Подтвердите, что это вы")
        if (intent == null) {
            authInProgress = false
            updateAuthUi(true)
            showMessage("Блокировка экрана устройства не настроена")
            return
        }
        authInProgress = true
        pendingUnlockRequestId = requestId
        unlockLauncher.launch(intent)
    }

    fun onUnlockConfirmed(requestId: Long, cipher: Cipher?) {
        onAuthSucceeded(requestId, cipher)
    }

    /** The unlock succeeded: the request is marked handled, the app unlocked and the overlay hidden. */
    fun onAuthSucceeded(requestId: Long, cipher: Cipher?) {
        if (requestId != authRequestId || handledAuthId == requestId) return
        handledAuthId = requestId
        authInProgress = false
        pendingAuth = null
        synchronized(AesFileCipher) {
            AesFileCipher.unlocked = true
            // The unlock starts a new foreground period: the next timeout counts from the next stop.
            applicationContext.getSharedPreferences("garrotec_app_lock", 0).edit().remove("background_at_ms").apply()
        }
        locked.value = false
        lockScreenVisible.value = false
        unlockRequested = false
        updateAuthUi(true)
    }

    /** The lock overlay's text: an invitation to unlock when idle, a wait notice while a request runs. */
    fun updateAuthUi(idle: Boolean) {
        lockScreenText.value = if (idle) "Garrotec заблокирован" else "Подтвердите, что это вы"
    }

    fun showMessage(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    fun showToast(message: String) {
        showMessage(message)
    }

    /** Removes the screen-capture callback, if one is registered. */
    fun clearScreenCaptureCallback() {
        val callback = screenCaptureCallback ?: return
        screenCaptureCallback = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            try {
                val callbackClass = Class.forName("android.app.Activity\$ScreenCaptureCallback")
                android.app.Activity::class.java.getMethod("unregisterScreenCaptureCallback", callbackClass)
                    .invoke(this, callback)
            } catch (ignored: Throwable) {
            }
        }
    }

    /**
     * While the secure screen is on and a chat is open, a screen capture (Android 14+) tells the
     * peer, at most once in 2.5 s; in every other case the callback is removed.
     */
    fun watchScreenCapture(model: GarrotecViewModel) {
        if (!model.combinedSecureScreen || model.currentChatId.isNullOrBlank()) {
            clearScreenCaptureCallback()
            return
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) return
        // Clearing first keeps at most one callback registered across repeated runs.
        clearScreenCaptureCallback()
        try {
            val callbackClass = Class.forName("android.app.Activity\$ScreenCaptureCallback")
            val listener = java.lang.reflect.Proxy.newProxyInstance(
                callbackClass.classLoader,
                arrayOf(callbackClass),
                ThrottledInvocationHandler(this) { model.notifyScreenshotAttemptToPeer() },
            )
            android.app.Activity::class.java
                .getMethod("registerScreenCaptureCallback", java.util.concurrent.Executor::class.java, callbackClass)
                .invoke(this, ContextCompat.getMainExecutor(this), listener)
            screenCaptureCallback = listener
        } catch (ignored: Throwable) {
        }
    }

    fun release() {
        clearScreenCaptureCallback()
    }

    /** A notification or widget tap: opens the chat it names, once, on screen (ChatNavigationSetter). */
    fun handleNotificationIntent(intent: Intent?, model: GarrotecViewModel) {
        if (intent == null) return
        val chatId = intent.getStringExtra("chat_id").orEmpty()
        if (chatId.isBlank()) return
        val chatName = intent.getStringExtra("chat_name").orEmpty()
        intent.removeExtra("chat_id")
        intent.removeExtra("chat_name")
        model.requestExternalChatOpen(chatId, chatName.ifBlank { "Чат" })
    }

    /**
     * An incoming-call intent from the push service: its extras must carry a valid signature of
     * this install; then the call is shown, accepted or declined as its action says, once.
     */
    fun handleCallIntent(intent: Intent?, model: GarrotecViewModel) {
        if (intent == null || !intent.hasExtra("garrotec_call_action")) return
        val fields = CallEndChecker.readCallExtras(intent)
        val ts = intent.getLongExtra("call_intent_ts", 0L)
        val sig = intent.getStringExtra("call_intent_sig").orEmpty()
        intent.removeExtra("garrotec_call_action")
        val expected = CallEndChecker.computeSignature(ts, fields, CallEndChecker.getOrCreateSecret(this))
        val fresh = Math.abs(System.currentTimeMillis() - ts) <= CALL_INTENT_MAX_AGE_MS
        if (!fresh || !MessageDigest.isEqual(expected.toByteArray(), sig.toByteArray())) return
        val action = fields[0]
        val callId = fields[1]
        if (action == "decline") {
            CallEndChecker.rejectCallIfMatches(callId, "declined")
            return
        }
        model.onIncomingCall(
            mapOf(
                "call_id" to callId,
                "caller_pk" to fields[2],
                "call_type" to fields[4],
                "sdp_offer" to fields[5],
                "aes_key_enc" to fields[6],
            ),
        )
        if (action == "accept") acceptCall(model, fields[4] == "video")
    }

    /** Files or text shared to the app (forwarded by ShareReceiverActivity), handed to the view model once. */
    fun handleShareIntent(intent: Intent?, model: GarrotecViewModel) {
        if (intent == null) return
        if (intent.action != Intent.ACTION_SEND && intent.action != Intent.ACTION_SEND_MULTIPLE) return
        val uris = ArrayList<Uri>()
        val clip = intent.clipData
        if (clip != null) {
            for (i in 0 until clip.itemCount) clip.getItemAt(i).uri?.let { uris.add(it) }
        }
        if (uris.isEmpty()) {
            @Suppress("DEPRECATION")
            if (intent.action == Intent.ACTION_SEND) {
                (intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))?.let { uris.add(it) }
            } else {
                intent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)?.let { uris.addAll(it) }
            }
        }
        val items = ArrayList<ShareItem>()
        for (uri in uris) {
            val mime = contentResolver.getType(uri) ?: intent.type ?: "application/octet-stream"
            var name = uri.lastPathSegment ?: "file"
            var size = -1L
            try {
                contentResolver.query(uri, null, null, null, null)?.use { c ->
                    if (c.moveToFirst()) {
                        val n = c.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                        val s = c.getColumnIndex(OpenableColumns.SIZE)
                        if (n >= 0 && !c.isNull(n)) name = c.getString(n)
                        if (s >= 0 && !c.isNull(s)) size = c.getLong(s)
                    }
                }
            } catch (ignored: Exception) {
            }
            val kind = when {
                mime.startsWith("image/") -> AttachmentType.IMAGE
                mime.startsWith("video/") -> AttachmentType.VIDEO
                else -> AttachmentType.DOCUMENT
            }
            items.add(ShareItem(uri, mime, name, size, kind))
        }
        val text = intent.getStringExtra(Intent.EXTRA_TEXT).orEmpty()
        intent.action = null
        if (items.isEmpty() && text.isBlank()) return
        model.pendingShare = SharePayload(items, text)
    }
}
