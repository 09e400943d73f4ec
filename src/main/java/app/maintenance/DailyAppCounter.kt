/*
 * Holds four untyped fields that different methods read under different casts. One role is a FLAC
 * seek source for positionMap, seekTo and read. Another is a per-day usage map keyed by app id,
 * whose clock is a function kept in source. A third is an ELF debug image for Sentry, built from
 * an id, a file name and an address range. Each method works only when the fields hold the types
 * its casts expect.
 */
package app.maintenance

import app.log.AssertUtil
import androidx.media3.common.util.Util
import androidx.media3.extractor.FlacStreamMetadata
import androidx.media3.extractor.FlacSeekTableSeekMap
import androidx.media3.extractor.ExtractorInput
import androidx.media3.extractor.SeekMap
import net.AppUsage
import io.sentry.android.core.internal.util.NativeEventUtils

class DailyAppCounter {
    @JvmField
    var store: Any? = null

    @JvmField
    var offset: Long = 0

    @JvmField
    var day: Long = 0

    @JvmField
    var source: Any? = null

    constructor(source: String?, store: ByteArray?, offset: Long, calls: Long) {
        this.source = source
        this.store = store
        this.offset = offset
        this.day = calls
    }

    /**
     * Leaves day minus offset equal to delta: event 4096 and delta 512 give offset 4096, day 4608.
     */
    constructor(event: Long, delta: Int) {
        AssertUtil.checkState(source == null)
        offset = event
        day = event + delta.toLong()
    }

    fun positionMap(): SeekMap {
        AssertUtil.checkState(offset != -1L)
        val metadata = source as FlacStreamMetadata
        val position = offset
        return FlacSeekTableSeekMap(metadata, position)
    }

    /**
     * binarySearchFloor picks the largest seek point at or below target, or index 0 if all are
     * above: points [0, 1000, 2000] and target 1500 give day 1000.
     */
    fun seekTo(target: Long) {
        val points = (store as FlacStreamMetadata.SeekTable).pointSampleNumbers
        day = points[Util.binarySearchFloor(points, target, true, true)]
    }

    /**
     * Returns -(day + 2) once, then sets day to -1 so later calls return -1: day 1000 yields
     * -1002.
     */
    fun read(input: ExtractorInput): Long {
        if (day >= 0) {
            val delta = -(day + 2)
            day = -1
            return delta
        }
        return -1
    }

    /**
     * A missing entry starts from zero counts, so the first call stores denied = 1.
     */
    @Synchronized
    fun recordUse(appId: String) {
        resetIfNewDay()
        val usage = getStats(appId)
        (store as HashMap<String, AppUsage>)[appId] = usage.copy(denied = usage.denied + 1)
    }

    /** Today's counts of [appId], as the Doctor's network check reads them. */
    fun statsFor(appId: String): AppUsage = getStats(appId)

    /**
     * An unknown app gets a fresh zero AppUsage, which is not stored.
     */
    @Synchronized
    fun getStats(appId: String): AppUsage {
        resetIfNewDay()
        return (store as HashMap<String, AppUsage>)[appId] ?: AppUsage(0, 0, 0L, 0L)
    }

    @Synchronized
    fun resetIfNewDay() {
        // Clock value 172,800,000 gives day index 2; a new index clears every app's counts.
        val today = ((source as () -> Any?)() as Number).toLong() / (24 * 3_600_000L)
        if (today != day) {
            day = today
            (store as HashMap<*, *>).clear()
        }
    }

    constructor()

    /**
     * An empty id yields no frame; debugId falls back to the raw id when no conversion exists;
     * offset 4096 becomes "0x1000".
     */
    fun buildSentryFrame(): io.sentry.protocol.DebugImage? {
        val id = store as String
        if (id.isEmpty()) return null
        val image = io.sentry.protocol.DebugImage()
        image.codeId = id
        image.codeFile = source as String?
        val displayName = NativeEventUtils.buildIdToDebugId(id)
        image.debugId =
            if (displayName != null) displayName else id
        image.imageAddr = String.format("0x%x", offset)
        image.imageSize = day - offset
        image.type = "elf"
        return image
    }
}
