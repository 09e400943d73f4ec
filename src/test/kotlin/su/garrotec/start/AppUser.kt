package su.garrotec.start

import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import java.io.File

/**
 * A person using the app from its start command against the server at [url]: starts MainActivity (AppStart), reads the
 * texts of its windows, taps and types as a user would. [close] ends its activities and empties the preferences that
 * Robolectric keeps for the tests after this one, and the device's keys: a [start] after it is a new device.
 */
class AppUser(private val url: String) {
    /** Windows left by earlier tests in this JVM (Robolectric keeps them). */
    private var before: Set<View> = emptySet()

    private val launched = mutableListOf<org.robolectric.android.controller.ActivityController<out android.app.Activity>>()

    fun close() {
        // Its activities go, so that their screens draw no frames in the tests after this one.
        launched.forEach {
            val vm = (it.get() as? su.garrotec.MainActivity)?.viewModel
            runCatching { it.pause().stop() }; it.destroy()
            // Its socket too, which the view model keeps: else it takes this account's messages on the next device's turn.
            vm?.run { ws?.also { ws = null }?.cancel() }
        }
        launched.clear()
        DeviceApprovalTest.removeKeyStore()
        DeviceApprovalTest.keys.clear()
        val app = androidx.test.core.app.ApplicationProvider.getApplicationContext<android.app.Application>()
        File(app.applicationInfo.dataDir, "shared_prefs").listFiles()?.forEach {
            app.getSharedPreferences(it.name.removeSuffix(".xml"), 0).edit().clear().commit()
        }
    }

    /** The windows of this user's app (its own and its dialogs'), the newest first. */
    private fun windows() = WindowManagerGlobal.getInstance().windowViews.filter { it !in before }.reversed()

    /** Compose nodes of [window]: laid out first, as a device's frame would (Robolectric draws none), since what a
     * subcomposition holds (BoxWithConstraints, lazy lists) is composed only as it is measured. */
    private fun nodesOf(window: View, merged: Boolean): List<SemanticsNode> =
        (window as? RootForTest)?.apply { measureAndLayoutForTest() }?.semanticsOwner?.getAllSemanticsNodes(mergingEnabled = merged).orEmpty() +
            (window as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { nodesOf(g.getChildAt(it), merged) } }.orEmpty()

    /** Compose nodes of the activity's windows, the newest window first. */
    fun nodes(merged: Boolean): List<SemanticsNode> = windows().flatMap { nodesOf(it, merged) }

    fun texts(): List<String> = nodes(true).flatMap { n ->
        n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
    }

    /** Taps the first clickable node whose text or description is [label]. */
    fun click(label: String) {
        val node = nodes(true).firstOrNull { n ->
            n.config.getOrNull(SemanticsActions.OnClick) != null &&
                (n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == label } ||
                    n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().contains(label))
        } ?: error("no «$label» to click in ${texts()}")
        node.config[SemanticsActions.OnClick].action!!.invoke()
        AppStart.settle(500)
    }

    /** The first shown node with text [label] (else with that description) of the newest window that has one, once there is one, and that window. */
    private fun shown(label: String): Pair<View, SemanticsNode> {
        fun hit() = windows().firstNotNullOfOrNull { w ->
            nodesOf(w, false).filter { it.size.width > 0 }.let { ns -> ns.firstOrNull { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == label } }
                ?: ns.firstOrNull { it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().contains(label) } }?.let { w to it }
        }
        awaitUntil("«$label» to touch") { hit() != null }
        return hit()!!
    }

    /**
     * A finger's tap (down, then up) on the [shown] node [label], sent to its window: for what reads touches rather than
     * clicks. [times] taps come 100 ms apart (a double tap with 2). [dx], [dy]: the tap lands that many of the node's
     * widths and heights right and down of its centre (a board's square beside a piece).
     */
    fun tap(label: String, times: Int = 1, dx: Int = 0, dy: Int = 0) {
        val (window, node) = shown(label)
        val at = node.boundsInWindow.let { it.center + androidx.compose.ui.geometry.Offset(dx * it.width, dy * it.height) }
        val t = android.os.SystemClock.uptimeMillis()
        for (i in 0 until times) for (action in listOf(android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP))
            android.view.MotionEvent.obtain(t + 100L * i, t + 100L * i, action, at.x, at.y, 0).let { window.dispatchTouchEvent(it); it.recycle() }
        AppStart.settle(500)
    }

    /**
     * A finger held on the [shown] node [label]: down, then up once [ms] have passed on the app's clock and on the wall's,
     * which Compose's long-press timeout follows (its UI dispatcher has no delay of its own: kotlinx's default one waits).
     */
    fun hold(label: String, ms: Long) {
        val (window, node) = shown(label)
        val at = node.boundsInWindow.center
        val t = android.os.SystemClock.uptimeMillis()
        val wall = System.currentTimeMillis() + ms
        android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, at.x, at.y, 0).let { window.dispatchTouchEvent(it); it.recycle() }
        do AppStart.settle(100) while (android.os.SystemClock.uptimeMillis() < t + ms || System.currentTimeMillis() < wall)
        android.view.MotionEvent.obtain(t, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, at.x, at.y, 0).let { window.dispatchTouchEvent(it); it.recycle() }
        AppStart.settle(500)
    }

    /** Types into the text fields of the newest window, in order. */
    fun type(vararg values: String) {
        val fields = nodes(false).filter { it.config.getOrNull(SemanticsActions.SetText) != null }
        values.forEachIndexed { i, v -> fields[i].config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(v)) }
        AppStart.settle(300)
    }

    /** Answers the picker (an activity for a result) that the last tap opened: the user picks [uri]. */
    fun pick(uri: android.net.Uri) {
        val main = org.robolectric.Shadows.shadowOf(launched.last().get())
        val asked = main.nextStartedActivityForResult ?: error("no picker open; on screen: ${texts()}")
        main.receiveResult(asked.intent, android.app.Activity.RESULT_OK, android.content.Intent().setData(uri))
        AppStart.settle(500)
    }

    fun awaitUntil(what: String, done: () -> Boolean) {
        repeat(100) { if (done()) return; AppStart.settle(300) }
        error("$what did not come; on screen: ${texts()}")
    }

    /** Waits until every one of [wanted] is on screen. */
    fun see(vararg wanted: String) = awaitUntil(wanted.joinToString()) { wanted.all { it in texts() } }

    /** Waits for [label], then clicks it. */
    fun press(label: String) { see(label); click(label) }

    fun start(): su.garrotec.MainActivity {
        before = WindowManagerGlobal.getInstance().windowViews.toSet()
        // Android's Keystore, which Robolectric lacks: the app keeps this device's keys there (its passkey and its
        // Garrotec ID keys, without which the account has no device to seal its drive key to).
        DeviceApprovalTest.addKeyStore()
        return (AppStart.launch(url).also { launched += it }.get() as su.garrotec.MainActivity).also { AppStart.settle(8000) }
    }

    /** «Создать аккаунт» with [name] and [key], the terms box ticked; the key dialog closed; the chat list shows. */
    fun register(name: String, key: String): su.garrotec.MainActivity {
        val main = start()
        awaitUntil("the connected state") { "Подключено" in texts() }
        click("Создать аккаунт")
        type(name, key)
        nodes(true).first { it.config.getOrNull(SemanticsProperties.ToggleableState) != null }
            .config[SemanticsActions.OnClick].action!!.invoke()
        AppStart.settle(300)
        click("Создать аккаунт")
        awaitUntil("the key dialog") { "Аккаунт создан" in texts() && "Публичный ключ" in texts() }
        click("Далее")
        // What a new account is asked first: who sees it online, and the call permissions.
        awaitUntil("the presence question") { "Позже" in texts() }
        click("Позже")
        awaitUntil("the chat list") {
            if ("Настройка звонков" in texts()) click("Закрыть")
            "Мой QR" in texts()
        }
        return main
    }
}
