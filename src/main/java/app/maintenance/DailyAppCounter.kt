package app.maintenance

import app.log.AssertUtil
import app.log.TimeUtil
import app.prefs.TextDocument
import extractor.FixedPositionMap
import extractor.InputSource
import extractor.PositionMap
import extractor.StreamMetadata
import net.AppUsage
import seeking.GranuleSeeker
import symbols.IdNormalizer

/**
 * The fields are reused per constructor: store, source, offset and day change meaning with the
 * role the object is built for.
 */
class DailyAppCounter : GranuleSeeker {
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
     * Here day is an end position: event plus delta.
     */
    constructor(event: Long, delta: Int) {
        AssertUtil.checkState(source == null)
        offset = event
        day = event + delta.toLong()
    }

    override fun positionMap(): PositionMap {
        AssertUtil.checkState(offset != -1L)
        val metadata = source as StreamMetadata
        val position = offset
        return FixedPositionMap(0, position, metadata)
    }

    override fun seekTo(target: Long) {
        val points = (store as TextDocument).points as LongArray
        day = points[TimeUtil.floorIndex(points, target, true)]
    }

    override fun read(input: InputSource): Long {
        // Hands out the pending position once as -(day + 2), then sets day to -1 so later calls
        // return -1; for example day 10 gives -12.
        if (day >= 0) {
            val delta = -(day + 2)
            day = -1
            return delta
        }
        return -1
    }

    @Synchronized
    fun recordUse(appId: String) {
        resetIfNewDay()
        val usage = getStats(appId)
        (store as HashMap<String, AppUsage>)[appId] = usage.copy(useCount = usage.useCount + 1)
    }

    @Synchronized
    fun getStats(appId: String): AppUsage {
        resetIfNewDay()
        return (store as HashMap<String, AppUsage>)[appId] ?: AppUsage(0, 0, 0L, 0L)
    }

    @Synchronized
    fun resetIfNewDay() {
        // Clock millis divided by 86400000 gives whole days since the epoch; a day change clears
        // all counts.
        val today = ((source as () -> Any?)() as Number).toLong() / (24 * 3_600_000L)
        if (today != day) {
            day = today
            (store as HashMap<*, *>).clear()
        }
    }

    constructor()

    fun buildSentryFrame(): io.sentry.protocol.f? {
        val id = store as String
        if (id.isEmpty()) return null
        val image = io.sentry.protocol.f()
        image.y = id
        image.z = source as String?
        val displayName = IdNormalizer.normalize(id)
        image.w =
            if (displayName != null) displayName else id
        image.A = String.format("0x%x", offset)
        // Image size is the end address minus the start; both are Long.
        image.B = day - offset
        image.v = "elf"
        return image
    }
}
