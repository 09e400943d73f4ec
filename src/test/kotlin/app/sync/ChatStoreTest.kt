/*
 * Exercises ChatStore on top of a SyncJournal: drafts, pins and settings, media known from other
 * devices, and retention. Each call to store() builds a fresh store. A second store built the same
 * way reads what the first saved, which is how surviving a restart is checked. Entries from other
 * devices go in through store.engine.ingest as SyncEntry values under another device's ChatLink.
 */
package app.sync

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.link.TransferManager
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The local store of drafts, pins and settings over the sync journal, and its retention rules. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChatStoreTest {
    /**
     * nanoTime makes the chat key unique, so drafts and pins saved by other tests do not collide
     * with these.
     */
    private val pk = "pk-" + System.nanoTime()

    /**
     * store() uses TransferManager's mediaProcessor, so TransferManager is initialised before each
     * test.
     */
    @Before
    fun init() = TransferManager.init(ApplicationProvider.getApplicationContext())

    /** This device's store, as ModuleFactory(4) builds it (the device id is fixed here). */
    private fun store() = ChatStore(SyncJournal("aaaaaaaa", TransferManager.mediaProcessor))

    /**
     * The entry is stamped daysAgo days before now, at 86,400,000 ms per day.
     */
    private fun entry(kind: EntryKind, op: EntryOp, daysAgo: Int) =
        SyncEntry(ChatLink(1, "bbbbbbbb"), "x", kind, op, System.currentTimeMillis() - daysAgo * 86_400_000L, null, null, emptyList(), "")

    @Test
    fun draftsEditedOnTwoDevicesShowBothUntilOneIsSaved() {
        val store = store()
        store.saveDraft(pk, "привет")
        assertEquals("привет", store.getDrafts()[pk])

        // A draft from another device under the same draft id, at timestamp 1.
        val laptop = SyncEntry(ChatLink(1, "bbbbbbbb"), SettingKeys.draftId(pk), EntryKind.DRAFT, EntryOp.PUT, 1L,
            JSONObject().put("pk", pk).put("text", "с ноутбука").toString(), null, emptyList(), "")
        store.engine.ingest(listOf(laptop))
        // Conflicting drafts are joined by "\n⟷\n"; they are compared as a set because their order
        // is not fixed.
        assertEquals(setOf("привет", "с ноутбука"), store.getDraftText(pk).split("\n⟷\n").toSet())

        store.saveDraft(pk, "итог")
        assertEquals("итог", store.getDraftText(pk))
        // Saving an empty draft removes the chat's entry.
        store.saveDraft(pk, "")
        assertFalse(store.getDrafts().containsKey(pk))
    }

    @Test
    fun pinsAndSettingsSurviveARestartAndBadNamesAreRefused() {
        val first = store()
        first.setPinned(pk, true)
        first.setSetting("theme.accent", "blue")
        val again = store()
        assertTrue(pk in again.getPinnedChats())
        assertEquals("blue", again.getSetting("theme.accent"))

        // An empty value removes the setting; a third store confirms the removal was saved.
        again.setSetting("theme.accent", "")
        assertEquals(null, store().getSetting("theme.accent"))
        // A name with a space and capitals is refused.
        assertThrows(IllegalArgumentException::class.java) { again.setSetting("Bad Name", "x") }
    }

    @Test
    fun aFileKnownFromAnotherDeviceIsHereOnceAddedHereToo() {
        val store = store()
        val bytes = "фото $pk".toByteArray()
        val sha = digestHex(bytes)
        // The media id is "media/" followed by the first 32 hex characters of the digest.
        val id = "media/" + sha.take(32)
        store.engine.ingest(listOf(SyncEntry(ChatLink(System.nanoTime(), "cccccccc"), id, EntryKind.PHOTO, EntryOp.PUT, System.currentTimeMillis(), null,
            Attachment(sha, bytes.size.toLong(), "a.jpg", "image/jpeg"), emptyList(), "")))
        // Known from the other device's entry, but not yet stored here.
        assertFalse(store.media.single { it.id == id }.here)
        val revisions = store.engine.entries.size

        store.addMedia(EntryKind.PHOTO, "a.jpg", "image/jpeg", bytes)
        assertTrue(store.media.single { it.id == id }.here)
        // Adding the local copy marks the file as here without adding a journal entry.
        assertEquals(revisions, store.engine.entries.size)
    }

    @Test
    fun retentionDropsOldMediaByKindButKeepsDeletions() {
        val store = store()
        // The arguments apply to photos, videos and files: photos kept 30 days, videos not at all,
        // files always, as the assertions below show.
        store.setRetention("30d", "none", "all")
        val rules = store.engine.policy
        assertTrue(rules.retains(entry(EntryKind.PHOTO, EntryOp.PUT, 29), System.currentTimeMillis()))
        assertFalse(rules.retains(entry(EntryKind.PHOTO, EntryOp.PUT, 31), System.currentTimeMillis()))
        // A deletion is kept even at 400 days, past the photo limit.
        assertTrue(rules.retains(entry(EntryKind.PHOTO, EntryOp.DELETE, 400), System.currentTimeMillis()))
        assertFalse(rules.retains(entry(EntryKind.VIDEO, EntryOp.PUT, 0), System.currentTimeMillis()))
        assertTrue(rules.retains(entry(EntryKind.FILE, EntryOp.PUT, 4000), System.currentTimeMillis()))
    }
}
