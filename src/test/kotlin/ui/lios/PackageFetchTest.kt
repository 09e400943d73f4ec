package ui.lios

import androidx.compose.runtime.mutableStateOf
import app.attachment.CryptoManager
import kotlinx.coroutines.runBlocking
import lios.LiosRuntime
import org.junit.Assert.assertTrue
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import store.StoreEntry
import su.garrotec.LocalServer

/** The store's install fetches the package from its sources; one that no source delivers keeps the dialog closed and says why. */
@RunWith(RobolectricTestRunner::class)
class PackageFetchTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() { LocalServer.baseUrl }
    }

    @Test
    fun aPackageNoSourceHasLeavesTheInstallDialogClosedWithTheReason() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        CryptoManager.setServerUrl(app, LocalServer.baseUrl)
        LiosRuntime.init(app)
        val entry = StoreEntry("notes.app", "Заметки", "1.0", 1, "", "", "pub", "dev", "", 0, "notes.lapp", emptyList(), emptyList(), "1.0", false, "", "")
        val loading = mutableStateOf(true)
        val pendingEntry = mutableStateOf<Pair<StoreEntry?, Boolean>?>(null)
        val pendingBytes = mutableStateOf<Pair<ByteArray?, Boolean>?>(null)
        val error = mutableStateOf<String?>(null)

        PackageFetchLambda(entry, EntryStateUpdater(loading, pendingEntry, pendingBytes), mutableStateOf(emptyMap()), error)
        // The last source's failure is the reason shown; the dialog's states stay empty.
        assertTrue(!error.value.isNullOrBlank())
        assertTrue(loading.value)
        assertNull(pendingEntry.value)
        assertNull(pendingBytes.value)
    }
}
