/*
 * Runs the whole app through MainActivity against LocalServer, registers a new account, opens the
 * settings from the chats header, and then walks each settings entry. The entries cover the
 * profile editor, the safety and privacy centres, the notification-permission card, key backup,
 * recovery codes, account deletion and pairing a computer. Controls are found by reading the
 * semantics nodes of every window through WindowManagerGlobal's views, so dialogs are reached too.
 * They are clicked by invoking their OnClick or SetText action directly, with AppStart.settle
 * letting the app run between steps. After each test the activity is torn down, and
 * garrotec.servers is restored when it had a value before.
 */
package su.garrotec.settings

import android.app.Activity
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.test.core.app.ApplicationProvider
import su.garrotec.MainActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import su.garrotec.LocalServer
import app.attachment.CryptoManager
import app.device.trust.DeviceHello
import app.device.trust.DevicePlatform
import app.link.AppState
import app.link.CipherSession
import app.link.ConnectionState
import app.link.DeviceType
import app.link.LinkManager
import app.link.PacketType
import app.link.LinkProtocol
import su.garrotec.start.AppStart
import su.garrotec.start.DeviceApprovalTest

/** Jobs of the settings: the chats header opens the settings, whose buttons open the profile editor and the safety centre. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class SettingsScreenTest {
    private val app get() = ApplicationProvider.getApplicationContext<android.app.Application>()
    /**
     * The garrotec.servers value in force before the test, read when the test instance is made;
     * cleanUp puts it back.
     */
    private val servers: String? = System.getProperty("garrotec.servers")
    /**
     * Set by openSettings; it stays null if a test fails before launch, and cleanUp then skips the
     * teardown.
     */
    private var controller: ActivityController<out Activity>? = null

    @After
    fun cleanUp() {
        // runCatching keeps a failing pause or stop from skipping destroy.
        controller?.let { runCatching { it.pause().stop() }; it.destroy() }
        servers?.let { System.setProperty("garrotec.servers", it) }
    }

    /** Starts the app signed in (as AppLockTest does) and opens the settings from the chats header. */
    private fun openSettings(): Activity {
        // Token expiries are in seconds: now plus one hour for access and now plus one day for
        // refresh.
        LocalServer.replies["/api/auth/register_v2"] = {
            JSONObject().put("success", true).put("access_token", "access-1").put("refresh_token", "refresh-1")
                .put("access_expires_at", System.currentTimeMillis() / 1000 + 3600)
                .put("refresh_expires_at", System.currentTimeMillis() / 1000 + 86400)
        }
        // Points the app at the local server before launch, so startup and registration reach
        // LocalServer.
        System.setProperty("garrotec.servers", LocalServer.baseUrl)
        val activity = AppStart.launch(LocalServer.baseUrl).also { controller = it }.get()
        AppStart.settle(8000)
        // As the registration screen's button does.
        (activity as MainActivity).viewModel!!.register("alice", "pk-alice")
        AppStart.settle(3000)
        click(activity, "Закрыть") // the call permissions sheet that greets a new account
        AppStart.settle(500)
        click(activity, "Настройки")
        AppStart.settle(1000)
        return activity
    }

    /**
     * Collects the merged semantics nodes of every Compose root, walking each window's view tree
     * depth-first.
     */
    private fun nodes(activity: Activity): List<SemanticsNode> {
        val out = ArrayList<SemanticsNode>()
        fun walk(v: android.view.View) {
            if (v is RootForTest) out += v.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        // Every window: the activity's and the dialogs' (WindowManagerGlobal's views).
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        // Reads WindowManagerGlobal's private mViews list by reflection; it holds the root view of
        // every window, so dialog contents are found too.
        @Suppress("UNCHECKED_CAST")
        (global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<android.view.View>).forEach(::walk)
        return out
    }

    /**
     * A node's labels are its texts as plain strings plus its content descriptions; a missing
     * property adds nothing.
     */
    private fun labels(n: SemanticsNode) = n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
        n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    private fun click(activity: Activity, label: String) {
        // The label must equal a whole text or description (list membership), unlike shown, which
        // matches substrings.
        val node = nodes(activity).firstOrNull { SemanticsActions.OnClick in it.config && label in labels(it) }
        assertTrue("no button $label in ${AppStart.texts(activity)}", node != null)
        // Invokes the click action directly instead of sending touch events.
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
    }

    @Test
    fun settingsOpenAndTheProfileEditorSavesThroughTheViewModel() {
        LocalServer.replies["/api/profile/update"] = { JSONObject().put("success", true) }
        val activity = openSettings()
        val texts = AppStart.texts(activity)
        // Each entry must appear as a substring of some text on the settings screen.
        for (t in listOf("Что защищено", "Ваш номер — для ботов и заявок", "Доверенные устройства", "Блокировка Garrotec"))
            assertTrue("$t not in $texts", texts.any { t in it })
        click(activity, "Редактировать профиль")
        AppStart.settle(500)
        // Fills the field labelled "Имя" through its SetText action, as typing would.
        nodes(activity).first { SemanticsActions.SetText in it.config && "Имя" in labels(it) }.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("Иван"))
        click(activity, "Сохранить")
        AppStart.settle(2000)
        // The edited name must reach the server as first_name.
        assertEquals("Иван", LocalServer.lastBody("/api/profile/update")!!.getString("first_name"))
    }

    @Test
    fun theProfileEditorsSaveButtonRefusesABirthDateOutOfForm() {
        val activity = openSettings()
        click(activity, "Редактировать профиль")
        AppStart.settle(500)
        // "1.2.3" is not in YYYY-MM-DD form, so saving must be refused.
        nodes(activity).first { SemanticsActions.SetText in it.config && "Дата рождения" in labels(it) }.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("1.2.3"))
        // Counts the update requests before Save; the same count afterwards proves nothing was
        // sent.
        val sent = LocalServer.requests.count { it.first == "/api/profile/update" }
        click(activity, "Сохранить") // DialogButtonLambda2 → ActionLambda2 case 7
        AppStart.settle(1000)
        assertTrue(shown(activity, "Неверная дата. Формат: ГГГГ-ММ-ДД"))
        assertEquals(sent, LocalServer.requests.count { it.first == "/api/profile/update" })
    }

    @Test
    fun theSafetyCentreOpensFromTheSettings() {
        val activity = openSettings()
        click(activity, "Центр безопасности")
        AppStart.settle(1000)
        // Counts nodes labelled exactly with this title across all windows; two are expected once
        // the centre is open.
        assertEquals(2, nodes(activity).count { "Центр безопасности" in labels(it) })
    }

    /**
     * True when any label of any node in any window contains the text as a substring.
     */
    private fun shown(activity: Activity, text: String) = nodes(activity).any { n -> labels(n).any { text in it } }

    @Test
    fun thePrivacyCentreChecksOtherAppsFromTheSettings() {
        val activity = openSettings()
        click(activity, "Контроль доступа других приложений")
        AppStart.settle(1500)
        assertTrue(shown(activity, "Разрешения показывают"))
    }

    @Test
    fun theListeningCardReadsThePermissionAgainWhenTheAppResumes() {
        val activity = openSettings()
        // While the permission is not granted, the card asks for it.
        assertTrue(shown(activity, "Нужно разрешение «Доступ к уведомлениям»"))
        try {
            org.robolectric.Shadows.shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS")
            // PermissionStateObserver (LifecycleEffect mode 1) reads it on the next resume.
            controller!!.pause().resume()
            AppStart.settle(500)
            assertTrue(shown(activity, "Разрешение выдано"))
        } finally {
            // Denies the permission again, so later tests start without it.
            org.robolectric.Shadows.shadowOf(app).denyPermissions("android.permission.POST_NOTIFICATIONS")
        }
    }

    @Test
    fun theKeyBackupGoesFromTheChoiceToTheWords() {
        val activity = openSettings()
        click(activity, "Резервная копия ключа")
        AppStart.settle(500)
        assertTrue(shown(activity, "Копия шифруется на телефоне"))
        // "Дальше" moves from the choice screen to the recovery phrase.
        click(activity, "Дальше")
        AppStart.settle(500)
        assertTrue(shown(activity, "Запишите фразу"))
    }

    @Test
    fun theRecoveryCodesDialogClosesByItsFirstCommitButton() {
        val activity = openSettings()
        click(activity, "Коды восстановления")
        AppStart.settle(500)
        assertTrue(shown(activity, "Десять одноразовых кодов"))
        // DialogButtonContent, shown until codes are made (the dialog's window comes last)
        nodes(activity).last { SemanticsActions.OnClick in it.config && "Закрыть" in labels(it) }.config[SemanticsActions.OnClick].action!!.invoke()
        AppStart.settle(500)
        // The dialog's text is gone from every window once it has closed.
        assertTrue(!shown(activity, "Десять одноразовых кодов"))
    }

    @Test
    fun theAccountDeletionAsksForTheWordThenAsksTheServer() {
        // The challenge is refused with rate_limited, which must show as the "Слишком много
        // попыток" message.
        LocalServer.replies["/api/account/deletion/challenge"] = { JSONObject().put("success", false).put("error", "rate_limited") }
        val activity = openSettings()
        click(activity, "Удаление аккаунта")
        AppStart.settle(500)
        // The newest settable field is the confirmation field; typing the word "удалить" there
        // lets the delete button go ahead.
        nodes(activity).last { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("удалить"))
        AppStart.settle(300)
        click(activity, "Удалить аккаунт навсегда")
        AppStart.settle(1500)
        assertTrue(LocalServer.lastBody("/api/account/deletion/challenge") != null)
        assertTrue(shown(activity, "Слишком много попыток"))
    }

    @Test
    fun aDeletedAccountAlsoForgetsTheTrustedComputers() {
        // Both replies succeed, so the deletion reaches its local cleanup.
        LocalServer.replies["/api/account/deletion/challenge"] = { JSONObject().put("success", true).put("challenge_id", "ch-1").put("challenge_response", "r-1") }
        LocalServer.replies["/api/account"] = { JSONObject().put("success", true).put("purge_deadline", "2027-01-13") }
        try {
            val activity = openSettings()
            // Registers a trusted computer, so the deletion has a device to forget.
            AppState.trustStore.register(DeviceHello(ByteArray(65) { it.toByte() }, "Ноутбук", DevicePlatform.DESKTOP, ByteArray(0)))
            val vault = CryptoManager.getVaultPrefs(activity)
            // Seeds the vault keys that the deletion must remove; commit writes them before the
            // test goes on.
            vault.edit().putString("garrotec_id:my_epochs", "[]").putString("garrotec_id:kem:1", "k").commit()
            click(activity, "Удаление аккаунта")
            AppStart.settle(500)
            nodes(activity).last { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("удалить"))
            AppStart.settle(300)
            click(activity, "Удалить аккаунт навсегда")
            AppStart.settle(2000)
            // ResetStorageAction, run once the server took the deletion («Аккаунт удаляется»).
            assertTrue(LocalServer.lastBody("/api/account") != null)
            assertTrue(AppState.trustStore.devices.isEmpty())
            // ClearLocalDataAction: this device's identity epochs and KEM secrets go too.
            assertTrue(vault.all.keys.none { it == "garrotec_id:my_epochs" || it == "garrotec_id:kem:1" })
        } finally {
            // Removes the replies and clears the trust store, under its lock, so later tests start
            // without them even after a failure.
            LocalServer.replies.remove("/api/account/deletion/challenge")
            LocalServer.replies.remove("/api/account")
            synchronized(AppState.trustStore) { AppState.trustStore.devices.clear() }
        }
    }

    @Test
    fun aComputerPairsByItsCodeFromTheTrustedDevicesAndOpensAChat() {
        // The 32-byte link key that the computer side and the pairing code share.
        val key = ByteArray(32) { it.toByte() }
        // Port 0 takes any free port, with a backlog of one and on loopback only; the port goes
        // into the pairing code.
        val desk = java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())
        // A background thread plays the computer's side of the link handshake and session.
        Thread {
            runCatching {
                desk.accept().use { s ->
                    val input = java.io.DataInputStream(s.getInputStream())
                    // The phone's opening message is 36 bytes; the 32 bytes after the first 4 are
                    // its nonce.
                    val phoneNonce = ByteArray(36).also { input.readFully(it) }.copyOfRange(4, 36)
                    val deskNonce = ByteArray(32) { 7 }
                    val out = java.io.DataOutputStream(s.getOutputStream())
                    // Answers with the protocol magic, the computer's nonce and a proof derived
                    // from the key, the "desk" label and both nonces.
                    out.write(LinkProtocol.magic + deskNonce + LinkProtocol.derive(key, LinkProtocol.labelPrefix + "desk", phoneNonce, deskNonce))
                    // Reads the phone's 32-byte answer and discards it.
                    input.readFully(ByteArray(32))
                    // The computer's side of the session: it approves the code, waits for the phone's, then asks to open a chat.
                    val session = CipherSession(LinkProtocol.derive(key, LinkProtocol.sessionLabel, phoneNonce, deskNonce), ByteArray(0))
                    // Counts the frames sent; each frame's GCM nonce is built from this count, so
                    // no nonce repeats.
                    var sent = 0L
                    fun send(json: JSONObject) {
                        val cipher = javax.crypto.Cipher.getInstance("AES/GCM/NoPadding")
                        cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, session.keySpec, javax.crypto.spec.GCMParameterSpec(128, CipherSession.buildNonce(DeviceType.DESK.nonceType, sent++)))
                        // A frame's plaintext is one packet-type byte followed by the JSON; it is
                        // sent as a length-prefixed ciphertext.
                        val body = cipher.doFinal(byteArrayOf(PacketType.JSON.code) + json.toString().toByteArray())
                        out.writeInt(body.size); out.write(body); out.flush()
                    }
                    send(JSONObject().put("kind", "confirmed"))
                    // Reads frames until the phone sends its own "confirmed"; the JSON is read
                    // from byte 1 on, after the type byte.
                    do {
                        val frame = session.open(ByteArray(input.readInt()).also { input.readFully(it) }, DeviceType.DESK)
                    } while (JSONObject(String(frame, 1, frame.size - 1)).optString("kind") != "confirmed")
                    Thread.sleep(300)
                    send(JSONObject().put("kind", "openChat").put("id", "pk-bob"))
                    // Keeps the socket open by draining input until the phone closes the
                    // connection.
                    while (input.read() >= 0) Unit
                }
            }
        }.start()
        // The trusted devices read this phone's link key: Robolectric has no Keystore, DeviceApprovalTest's stands in.
        java.security.Security.removeProvider("AndroidKeyStore")
        // Registers a provider named AndroidKeyStore that serves DeviceApprovalTest's KeyStore and
        // EC key generator classes.
        java.security.Security.addProvider(object : java.security.Provider("AndroidKeyStore", "1", "test") {
            init { put("KeyStore.AndroidKeyStore", DeviceApprovalTest.FakeKeyStore::class.java.name); put("KeyPairGenerator.EC", DeviceApprovalTest.FakeKeyGen::class.java.name) }
        })
        val activity = openSettings()
        click(activity, "Доверенные устройства")
        AppStart.settle(1000)
        click(activity, "Ввести код")
        AppStart.settle(500)
        // The pairing code is JSON carrying the hosts, the port, the key in Base64 and a name,
        // pasted below after the "karma-link:" prefix.
        val code = JSONObject().put("hosts", org.json.JSONArray().put("127.0.0.1")).put("port", desk.localPort)
            .put("key", java.util.Base64.getEncoder().encodeToString(key)).put("name", "Ноутбук")
        nodes(activity).last { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("karma-link:$code"))
        AppStart.settle(300)
        click(activity, "Готово")
        val until = System.currentTimeMillis() + 10000
        // Polls for up to ten seconds until the handshake yields a verification code.
        while (LinkManager.state.value.verificationCode.isEmpty() && System.currentTimeMillis() < until) AppStart.settle(100)
        AppStart.settle(300)
        // The same code must be on screen for the user to compare.
        assertTrue(shown(activity, LinkManager.state.value.verificationCode))
        click(activity, "Код совпадает")
        val vm = (activity as MainActivity).viewModel!!
        val opened = System.currentTimeMillis() + 10000
        // Polls for up to ten seconds until the computer's openChat request has switched the
        // current chat.
        while (vm.currentChatId != "pk-bob" && System.currentTimeMillis() < opened) AppStart.settle(100)
        assertEquals(ConnectionState.CONNECTED, LinkManager.state.value.phase)
        assertEquals("pk-bob", vm.currentChatId)
        // Closes the link session, resets its idle state, closes the socket and removes the
        // provider, so later tests inherit none of them.
        LinkManager.closeSession("test")
        LinkManager.resetIdleState()
        desk.close()
        java.security.Security.removeProvider("AndroidKeyStore")
    }
}
