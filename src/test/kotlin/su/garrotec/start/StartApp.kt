package su.garrotec.start

import android.app.Activity
import android.app.Application
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Binder
import android.os.Handler
import android.os.Looper
import android.os.Parcel
import android.view.Choreographer
import androidx.compose.runtime.snapshots.Snapshot
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import app.attachment.CryptoManager
import java.io.File
import java.time.Duration
import kotlin.coroutines.ContinuationInterceptor
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer

/**
 * The start command: starts the app as Android does, through its own Application and the launcher
 * activity its manifest names, lets it settle, saves a screenshot and prints the texts on screen.
 * Not part of the normal test run (the name is no test name); run it with
 *   mvn -B -o -pl app test -Dtest=StartApp -Dgarrotec.server=https://host:port
 * Settings (system properties): garrotec.server (the server's address, saved as the app's server
 * before the activity starts; without it the app keeps its own), garrotec.settle.ms (how long to
 * let it settle, default 8000: the launch splash runs about 5 s), garrotec.screenshot (default target/start/screen.png),
 * garrotec.media (a folder that is the phone's media store: MediaFolderStore).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class StartApp {
    companion object {
        @JvmStatic @BeforeClass fun configureServer() = AppStart.configure(System.getProperty("garrotec.server").orEmpty())
    }

    @Test
    fun start() {
        DeviceApprovalTest.addKeyStore() // Android's Keystore (this device's keys), which Robolectric lacks
        val started = AppStart.launch(System.getProperty("garrotec.server").orEmpty())
        AppStart.settle(System.getProperty("garrotec.settle.ms", "8000").toLong())
        val activity = started.get()
        val shot = File(System.getProperty("garrotec.screenshot", "target/start/screen.png"))
        AppStart.screenshot(activity, shot)
        println("Started ${activity.javaClass.name} in ${activity.application.javaClass.name}")
        println("Screenshot: ${shot.absolutePath}")
        println("Texts on screen:")
        AppStart.texts(activity).forEach { println("  $it") }
    }
}

/** Starting the launcher activity and reading what it shows; shared by the start command and its test. */
object AppStart {

    /**
     * Saves the server (if given), binds the app's services as Android would ([bindServices]), makes the folder of the
     * setting garrotec.media (if given) the phone's media store ([MediaFolderStore]) and starts MainActivity,
     * resumed and visible, with the intent the launcher sends; the Application is the manifest's (GarrotecApplication),
     * created before the test.
     */
    fun launch(server: String): ActivityController<out Activity> {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Frames come every 16 ms of the looper's clock, as on a 60 Hz screen, only as the clock moves:
        // the app's endless animations would otherwise keep drawing frames without end.
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        // The view model factory keeps the first Application of this JVM in a static: each launch is a new app here.
        androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
            .apply { isAccessible = true }.set(null, null)
        // So does the app's FileProvider keep the first app's folders: each app here has folders of its own.
        (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        restartUiDispatchers()
        if (server.isNotBlank()) {
            CryptoManager.setServerUrl(app, server)
            configure(server)
        }
        bindServices(app)
        System.getProperty("garrotec.media")?.takeIf { it.isNotBlank() }?.let { MediaFolderStore.play(app, File(it)) }
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("the manifest names no launcher activity")
        check(intent.component?.className == MAIN_ACTIVITY) { "the launcher activity is ${intent.component}" }
        // By name, so that the tests compile whatever the state of the app's sources.
        return Robolectric.buildActivity(Class.forName(MAIN_ACTIVITY).asSubclass(Activity::class.java), intent).setup()
    }

    /**
     * The host's part in binding the app's own services, as Android's: each service of the manifest answers bindService
     * with its onBind binder, the service created here on its first call. One in another process (the cells' ":lios_cell")
     * is called through a parcel, as across processes, so that a message's descriptors reach it as copies.
     */
    fun bindServices(app: Application) {
        for (info in app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_SERVICES).services.orEmpty()) {
            val name = ComponentName(app.packageName, info.name)
            val intent = Intent().setComponent(name)
            val local = info.processName == app.applicationInfo.processName
            val service by lazy { Robolectric.buildService(Class.forName(info.name).asSubclass(Service::class.java), intent).create().get().onBind(intent) }
            val binder = object : Binder() {
                override fun queryLocalInterface(descriptor: String) = if (local) service?.queryLocalInterface(descriptor) else null
                override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int) = service?.transact(code, data, reply, flags) ?: false
            }
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, name, binder)
        }
    }

    /**
     * Makes [server] a configured server (api.ApiConfig's setting), which the endpoint policy accepts; before the
     * Application is created (a @BeforeClass) its own client takes it too.
     */
    fun configure(server: String) {
        if (server.isNotBlank() && System.getProperty("garrotec.servers").isNullOrBlank()) System.setProperty("garrotec.servers", server)
    }

    /**
     * Compose's main-thread dispatchers live as long as this sandbox, while Robolectric empties the main looper and the
     * choreographer after each test: a dispatch or frame that an earlier test left scheduled is dropped, its flag stays
     * set and no later recomposition would run. Each is posted again; its callback clears the flags once it has run.
     */
    private fun restartUiDispatchers() {
        fun field(name: String) = AndroidUiDispatcher::class.java.getDeclaredField(name).apply { isAccessible = true }
        for (context in listOf(AndroidUiDispatcher.Main, AndroidUiDispatcher.CurrentThread)) {
            val dispatcher = context[ContinuationInterceptor] as AndroidUiDispatcher
            val callback = field("dispatchCallback").get(dispatcher)
            synchronized(field("lock").get(dispatcher)) {
                field("scheduledTrampolineDispatch").setBoolean(dispatcher, true)
                field("scheduledFrameDispatch").setBoolean(dispatcher, true)
            }
            (field("handler").get(dispatcher) as Handler).post(callback as Runnable)
            dispatcher.choreographer.postFrameCallback(callback as Choreographer.FrameCallback)
        }
    }

    const val MAIN_ACTIVITY = "su.garrotec.MainActivity"

    /** Runs the main looper in steps of 100 ms of clock time for [ms], letting background work finish too. */
    fun settle(ms: Long) {
        val looper = shadowOf(Looper.getMainLooper())
        var left = ms
        while (left > 0) {
            Thread.sleep(20)
            // State written on this thread reaches the recomposer even when Compose's own notice of it was lost with
            // an earlier test's looper (its global snapshot manager sends one notice until that notice is handled).
            Snapshot.sendApplyNotifications()
            looper.idleFor(Duration.ofMillis(100))
            left -= 100
        }
        looper.idle()
    }

    fun screenshot(activity: Activity, file: File) {
        val root = activity.window.decorView.rootView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.absoluteFile.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** The texts of the view tree: TextViews, and the text, field and description of each Compose node. */
    fun texts(activity: Activity): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is RootForTest) {
                for (node in v.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false)) {
                    val c = node.config
                    c.getOrNull(SemanticsProperties.Text)?.forEach { out.add(it.text) }
                    c.getOrNull(SemanticsProperties.EditableText)?.let { if (it.text.isNotEmpty()) out.add("[field] " + it.text) }
                    c.getOrNull(SemanticsProperties.ContentDescription)?.forEach { out.add("[icon] $it") }
                }
            } else if (v is TextView && v.text.isNotEmpty()) {
                out.add(v.text.toString())
            }
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(activity.window.decorView)
        return out.filter { it.isNotBlank() }
    }
}
