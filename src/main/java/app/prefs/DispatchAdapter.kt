/*
 * Packs several unrelated roles into one class: kind records which constructor built the instance,
 * and the untyped fields first and second hold that role's state. Examples are a lock with a
 * work-token map, a Sentry count store with its options, a muxer writer, created EGL contexts, or
 * a timestamp adjuster with a scratch buffer. Each interface method casts first and second to the
 * types its role stores, so calling it on an instance built for another role fails with
 * ClassCastException. Among the methods, only onFailure and onSuccess branch on kind. For client
 * reports, the recordLost methods feed recordCount and attachReportToEnvelope later drains those
 * counters into a report item.
 */
package app.prefs

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.media.MediaCodec
import android.opengl.EGL14
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLSurface
import android.opengl.GLES20
import android.util.SparseIntArray
import android.view.Surface
import androidx.work.impl.WorkDatabase_Impl
import io.sentry.DataCategory
import io.sentry.SentryEnvelopeHeader
import io.sentry.SentryEnvelopeItem
import io.sentry.SentryItemType
import io.sentry.SentryLevel
import io.sentry.SentryOptions
import io.sentry.clientreport.ClientReport
import io.sentry.clientreport.ClientReportKey
import io.sentry.clientreport.DiscardReason
import io.sentry.clientreport.DiscardedEvent
import io.sentry.clientreport.IClientReportRecorder
import io.sentry.internal.debugmeta.c_2
import io.sentry.protocol.SentryTransaction
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.IOException
import java.lang.reflect.Constructor
import java.net.MalformedURLException
import java.net.URI
import java.nio.ByteBuffer
import java.util.ArrayList
import java.util.Collections
import java.util.Date
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

class DispatchAdapter : E.ResultCallback, app.json.TimestampSearcher, N1.Muxer, J0.AppearanceSections, T2.Provider,
    W2.ValueMapper, IClientReportRecorder {
    /**
     * Set once by a constructor. onFailure and onSuccess test it against 1, while every other
     * method relies on the caller using only the methods that match the types stored for this
     * kind.
     */
    @JvmField
    val kind: Int

    /**
     * Main state slot whose type depends on kind, for example the lock object for kind 12, the
     * CountStore for kind 14 or the writer used by close, addTrack and writeSampleData. cancelTask
     * sets it to null.
     */
    @JvmField
    var first: Any? = null

    /**
     * Second state slot. getSnapshot fills it lazily, while the other roles set it in a
     * constructor and only read it afterwards.
     */
    @JvmField
    var second: Any? = null

    /**
     * General constructor for roles without a dedicated one, such as kind 2 built by optionsOf;
     * the caller must pass values of the types the matching methods will cast to.
     */
    constructor(kind: Int, first: Any?, second: Any?) {
        this.kind = kind
        this.first = first
        this.second = second
    }

    /**
     * Kind 17: second starts as an AtomicLong holding -1, and first holds a TelemetryClient built
     * from the fixed options and the default API settings.
     */
    constructor(context: Context) {
        kind = 17
        second = AtomicLong(-1L)
        val options = f3.TelemetryOptions("mlkit:vision")
        first = h3.TelemetryClient(context, h3.TelemetryClient.API, options, d3.ApiSettings.DEFAULT)
    }

    /**
     * Kind 11: a tag of 24 or more characters throws, while a 23-character tag is kept. A null or
     * empty msg is stored as null, so second is either null or a non-empty string.
     */
    constructor(tag: String, msg: String?) {
        kind = 11
        if (tag.length > 23) {
            throw IllegalArgumentException(String.format("tag \"%s\" is longer than the %d character maximum", tag, 23))
        }
        this.first = tag
        this.second = if (msg == null || msg.length <= 0) null else msg
    }

    /**
     * Kind 13: after b_2.t is called with the url, URI.create reports bad syntax with its own
     * IllegalArgumentException, while a MalformedURLException from toURL is rewrapped with a fixed
     * message. The headers map is stored as given.
     */
    constructor(s: String?, headers: HashMap<*, *>?) {
        kind = 13
        io.sentry.util.b_2.t(s, "url is required")
        try {
            first = URI.create(s).toURL()
        } catch (e: MalformedURLException) {
            throw IllegalArgumentException("Failed to compose the Sentry's server URL.", e)
        }
        second = headers
    }

    /**
     * Kind 0: keeps the database in first and a DatabaseAdapter constructed from it with the value
     * 3 in second.
     */
    constructor(database: WorkDatabase_Impl) {
        kind = 0
        first = database
        second = DatabaseAdapter(database, 3)
    }

    /**
     * Kind 14, the client-report recorder: second keeps the options used for logging and
     * serialization, and first a CountStore constructed with 22 that recordCount and
     * attachReportToEnvelope read.
     */
    constructor(options: SentryOptions) {
        kind = 14
        second = options
        first = V2.CountStore(22)
    }

    /**
     * Kind 3, used by searchForTimestamp and onSeekFinished: first adjusts raw timestamps, and
     * second is the scratch buffer that each search refills.
     */
    constructor(adjuster: M0.TimestampAdjuster) {
        kind = 3
        first = adjuster
        second = M0.ParsableBytes()
    }

    /**
     * Kind 6 starts the EGL role with EGL_NO_CONTEXT and an empty list of created contexts. Kind 7
     * creates two SparseIntArrays, and kind 12 a plain lock object guarding a LinkedHashMap of
     * work tokens. Kind 15 creates a DataOutputStream over a ByteArrayOutputStream with 512 bytes
     * of initial capacity. Any other kind gets an empty HashMap in first, with second left null
     * for getSnapshot.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            6 -> {
                first = EGL14.EGL_NO_CONTEXT
                second = ArrayList<EGLContext>()
            }
            7 -> {
                first = SparseIntArray()
                second = SparseIntArray()
            }
            12 -> {
                first = Any()
                second = LinkedHashMap<WorkId, g2.WorkToken>()
            }
            15 -> {
                val byteArrayOutputStream = ByteArrayOutputStream(512)
                first = byteArrayOutputStream
                second = DataOutputStream(byteArrayOutputStream)
            }
            else -> first = HashMap<Any?, Any?>()
        }
    }

    /**
     * Kind 1: second is the capture task whose callbacks and tracker the result methods use, and
     * first is the request whose abort state and stage list onFailure reads.
     */
    constructor(task: A.CaptureTask, request: c_2) {
        kind = 1
        second = task
        first = request
    }

    /**
     * Kind 10: the AtomicBoolean in second starts false and becomes true once the extension class
     * is found missing, after which createExtractor stops trying to load it.
     */
    constructor(extensionLoader: S0.ExtensionLoader) {
        kind = 10
        this.first = extensionLoader
        this.second = AtomicBoolean(false)
    }

    /**
     * Kind 16 keeps the controller in second and leaves first null.
     */
    constructor(resolveFileController: s.FileController) {
        kind = 16
        this.second = resolveFileController
        this.first = null
    }

    /**
     * For kind 1 an aborted request is ignored, and its tracker is not completed. Otherwise the
     * error is reported for the request's first stage: a CaptureException passes through, anything
     * else is wrapped in a new one, and the consumer is called only after checkMainThread. Every
     * other kind first requires a RequestCancelledException through checkState, then reports the
     * surface in second to the consumer in first.
     */
    override fun onFailure(originalError: Throwable) {
        when (kind) {
            1 -> {
                val request = first as c_2
                if (!(request.w as A.RequestState).isAborted) {
                    // Reads index 0 of the stage list, so the request must hold at least one stage
                    // or this throws IndexOutOfBoundsException.
                    val stageId = ((request.v as ArrayList<*>)[0] as B.CaptureStage).stageId()
                    val isCaptureError: Boolean = originalError is z.CaptureException
                    val task = second as A.CaptureTask
                    if (isCaptureError) {
                        val holder = task.holder
                        val captureException = originalError as z.CaptureException
                        val error = A.CaptureError(stageId, captureException)
                        r3.Threads.checkMainThread()
                        (holder.primary as A.CallbackSet).errorConsumer.accept(error)
                    } else {
                        val holder = task.holder
                        val captureException = z.CaptureException("Failed to submit capture request", originalError)
                        val error = A.CaptureError(stageId, captureException)
                        r3.Threads.checkMainThread()
                        (holder.primary as A.CallbackSet).errorConsumer.accept(error)
                    }
                    // Completed only after the error has been delivered, in both the pass-through
                    // and the wrapping branch.
                    task.tracker.complete()
                }
            }
            else -> {
                val isRequestCancelled: Boolean = originalError is z.RequestCancelledException
                app.util.Checks.checkState("Camera surface session should only fail with request cancellation. " +
                        "Instead failed due to:\n$originalError", isRequestCancelled
                )
                // Result code 1 here pairs with code 0 from onSuccess for the same surface.
                val outputSurface = z.SurfaceResult(1, second as Surface)
                (first as n0.ResultConsumer).accept(outputSurface)
            }
        }
    }

    /**
     * Kind 1 only completes the tracker. Other kinds report the surface in second to the consumer
     * in first with result code 0, the counterpart of code 1 in onFailure.
     */
    override fun onSuccess(result: Any?) {
        when (kind) {
            1 -> {
                (second as A.CaptureTask).tracker.complete()
            }
            else -> {
                val outputSurface = z.SurfaceResult(0, second as Surface)
                (first as n0.ResultConsumer).accept(outputSurface)
            }
        }
    }

    /**
     * Every work-token method locks on the object in first, so each is valid only for kind 12.
     * Removal is atomic with respect to getOrCreate, containsId and removeByWorkSpecId. Returns
     * null when no token is stored for the id.
     */
    fun removeById(id: WorkId): g2.WorkToken? {
        synchronized(first!!) { return (second as LinkedHashMap<WorkId, g2.WorkToken>).remove(id) }
    }

    /**
     * Matches are gathered into a separate map before any removal, so the entry set is never
     * modified while it is iterated. With ids A and B on spec "s" and C on another spec, the call
     * returns the tokens of A and B in insertion order and leaves only C.
     */
    fun removeByWorkSpecId(workSpecId: String): List<g2.WorkToken?> {
        synchronized(first!!) {
            val map: LinkedHashMap<WorkId, g2.WorkToken> = second as LinkedHashMap<WorkId, g2.WorkToken>
            val result: MutableMap<WorkId?, g2.WorkToken?> = LinkedHashMap<WorkId?, g2.WorkToken?>()
            for (entry: MutableMap.MutableEntry<WorkId, g2.WorkToken> in map.entries) {
                if (entry.key.workSpecId == workSpecId) {
                    val key: WorkId? = entry.key

                    val value: g2.WorkToken? = entry.value
                    result.put(key, value)
                }
            }
            for (id: WorkId? in result.keys) {
                (second as LinkedHashMap<WorkId, g2.WorkToken>).remove(id)
            }

            return result.values.toList()
        }
    }

    /**
     * Adds each discarded event's quantity back into the count store under the same reason and
     * category, so a client report found inside a lost envelope keeps its counts. A null report
     * does nothing.
     */
    fun recordDiscardedCounts(clientReport: ClientReport?) {
        if (clientReport != null) {
            for (discardedEvent in clientReport.v as ArrayList<DiscardedEvent>) {
                val reason = discardedEvent.c
                val count = discardedEvent.w

                recordCount(reason, discardedEvent.v, count)
            }
        }
    }

    /**
     * Returns the stored token for the id, or stores and returns a new one. Because of the lock,
     * two threads asking for the same id get the same token.
     */
    fun getOrCreate(id: WorkId): g2.WorkToken {
        synchronized(first!!) {
            val map: LinkedHashMap<WorkId, g2.WorkToken> = second as LinkedHashMap<WorkId, g2.WorkToken>
            var token: g2.WorkToken? = map[id]
            if (token == null) {
                token = g2.WorkToken(id)
                map.put(id, token)
            }

            return token
        }
    }

    fun appendString(s: String?) {
        val newString = second as String? ?: return
        newString + s
    }

    /**
     * Passes first, EGL_NO_CONTEXT from the kind-6 constructor, with the display, version and
     * attributes. Every context returned is recorded so that release can destroy it later.
     */
    override fun createEglContext(eglDisplay: EGLDisplay, version: Int, configAttributes: IntArray): EGLContext {
        val eglContext = M0.GlUtil.createEglContext(first as EGLContext, eglDisplay, version, configAttributes)
        (second as ArrayList<EGLContext>).add(eglContext)
        return eglContext
    }

    /**
     * Runs inside a database call for the event store in first and the transport context in
     * second. It loads at most loadBatchSize events of that context into list through TaskHandle,
     * then loads all metadata rows for those ids in one query and rebuilds each event that has
     * metadata. When the context has no stored id, no events are read, but the metadata query
     * still runs.
     */
    override fun apply(input: Any?): Any {
        val database = input as SQLiteDatabase
        val defaultEncoding = W2.EventStore.defaultEncoding
        val store = first as W2.EventStore
        val list = ArrayList<W2.PersistedEvent>()
        val transportContext = second as R2.TransportContext
        val contextId: Long? = W2.EventStore.getTransportContextId(database, transportContext)
        if (contextId != null) {
            W2.EventStore.tryWithCursor(
                database.query(
                    "events",
                    arrayOf("_id", "transport_name", "timestamp_ms", "uptime_ms", "payload_encoding", "payload",
                        "code", "inline"), "context_id = ?", arrayOf(contextId.toString()), null, null, null,
                    store.config.loadBatchSize.toString()
                ), R2.TaskHandle(store, list, transportContext, 11)
            )
        }
        // Maps each event id to its metadata entries; MetadataCollector fills it from the second
        // query.
        val metadataByEvent = HashMap<Long, MutableSet<W2.MetadataEntry>>()
        // Builds the IN list from the loaded ids with commas between them; for example, ids 5, 9
        // and 12 give "event_id IN (5,9,12)".
        val builder = StringBuilder("event_id IN (")
        for (i in 0 until list.size) {
            builder.append(list[i].id)
            if (i < list.size - 1) {
                builder.append(',')
            }
        }
        val selection = builder.append(')')
        W2.EventStore.tryWithCursor(
            database.query("event_metadata", arrayOf("event_id", "name", "value"), selection.toString(), null,
                null, null, null), app.media.MetadataCollector(metadataByEvent)
        )
        // iterator.set replaces each event in place, so the list keeps the order of the first
        // query. Events without metadata stay as loaded.
        val iterator = list.listIterator()
        while (iterator.hasNext()) {
            val persisted = iterator.next()
            if (!metadataByEvent.containsKey(persisted.id)) {
                continue
            }
            val eventBuilder = persisted.event.toBuilder()
            val id = persisted.id
            for (entry in metadataByEvent[id] as Set<W2.MetadataEntry>) {
                eventBuilder.addMetadata(entry.key, entry.value)
            }
            val rebuilt = eventBuilder.build()
            iterator.set(W2.PersistedEvent(id, persisted.context, rebuilt))
        }
        return list
    }

    /**
     * Counts a single lost item by delegating with a count of 1.
     */
    override fun recordLostEvent(reason: DiscardReason, category: DataCategory) {
        recordLostEvent(reason, category, 1L)
    }

    /**
     * An IOException from finishing the writer is rethrown as MuxerException with the original as
     * its cause.
     */
    override fun close() {
        try {
            (first as N1.MuxerWriter).finish()
        } catch (e: IOException) {
            throw N1.MuxerException("Failed to close the muxer", e)
        }
    }

    /**
     * Peeks up to 20000 bytes from the current position without consuming them. It looks for
     * 4-byte values equal to 442 and reads a timestamp after each one; at position 995000 of a
     * 1000000-byte input, only 5000 bytes are peeked. A timestamp past the target ends the search
     * at the previous match, and one within 100000 of the target returns the current position. If
     * the window runs out, the last timestamp seen is returned with the end of the last unit
     * scanned.
     */
    override fun searchForTimestamp(input: app.json.DefaultInput, targetTimestamp: Long): app.json.TimestampSearchResult {
        val startPosition = input.position
        val bytesToSearch = Math.min(20000L, input.length - startPosition).toInt()
        val buffer = second as M0.ParsableBytes
        buffer.reset(bytesToSearch)
        input.peekFully(buffer.data, 0, bytesToSearch, false)
        // Offsets are relative to startPosition and are added to it whenever a result is built.
        var lastPackEndOffset = -1
        var lastScrOffset = -1
        // -9223372036854775807L marks a timestamp that is not set
        var lastScrTimestamp = -9223372036854775807L
        while (buffer.bytesLeft() >= 4) {
            val data = buffer.data
            // Not at a 442 value, so the scan advances one byte and tries again.
            if (K1.ByteUtil.peekInt(buffer.position, data) != 442) {
                buffer.skipBytes(1)
                continue
            }
            buffer.skipBytes(4)
            val scrValue = K1.PsDurationReader.readScrValue(buffer)
            // A timestamp that reads as unset leaves the last-seen values unchanged, but the rest
            // of the unit is still skipped below.
            if (scrValue != -9223372036854775807L) {
                val scrTimestamp = (first as M0.TimestampAdjuster).adjust(scrValue)
                // If the very first timestamp already passes the target, result type -1 returns
                // it. Otherwise type 0 points back to the offset recorded for the previous
                // timestamp.
                if (scrTimestamp > targetTimestamp) {
                    if (lastScrTimestamp == -9223372036854775807L) {
                        return app.json.TimestampSearchResult(scrTimestamp, -1, startPosition)
                    }
                    return app.json.TimestampSearchResult(-9223372036854775807L, 0, startPosition + lastScrOffset)
                }
                // Within 100000 counts as close enough: with target 500000, a timestamp of 450000
                // gives 550000, which is greater, so type 0 is returned with the current position.
                if (scrTimestamp + 100000L > targetTimestamp) {
                    val packStart = startPosition + buffer.position
                    return app.json.TimestampSearchResult(-9223372036854775807L, 0, packStart)
                }
                // Kept in case the next timestamp overshoots the target.
                lastScrOffset = buffer.position
                lastScrTimestamp = scrTimestamp
            }
            val limit = buffer.limit
            // Skip the rest of this pack; on truncated data jump to the end of the buffer.
            run skipPack@{
                // Fewer than 10 bytes left means the fixed part is cut off. Otherwise 9 bytes are
                // skipped, and the low three bits of the tenth byte give 0 to 7 further bytes to
                // skip; for example, a byte of 0xFA gives 2.
                if (buffer.bytesLeft() < 10) {
                    buffer.setPosition(limit)
                } else {
                    buffer.skipBytes(9)
                    val stuffingLength = buffer.readUnsignedByte() and 7
                    if (buffer.bytesLeft() < stuffingLength) {
                        buffer.setPosition(limit)
                    } else {
                        buffer.skipBytes(stuffingLength)
                        if (buffer.bytesLeft() >= 4) {
                            val headerData = buffer.data
                            // An optional 443 block right after those bytes carries a two-byte
                            // length and is skipped whole. If that length runs past the window,
                            // the scan jumps to the limit and ends.
                            if (K1.ByteUtil.peekInt(buffer.position, headerData) == 443) {
                                buffer.skipBytes(4)
                                val headerLength = buffer.readUnsignedShort()
                                if (buffer.bytesLeft() < headerLength) {
                                    buffer.setPosition(limit)
                                    return@skipPack
                                }
                                buffer.skipBytes(headerLength)
                            }
                            // Skips the packets that follow by their two-byte lengths. It stops at
                            // a 442 or 441 value, or at a value whose top three bytes are not
                            // 0x000001. A length reaching past the window is clamped to the buffer
                            // limit.
                            while (buffer.bytesLeft() >= 4) {
                                val packetData = buffer.data
                                val nextStartCode = K1.ByteUtil.peekInt(buffer.position, packetData)
                                if (nextStartCode == 442 || nextStartCode == 441 || nextStartCode ushr 8 != 1) {
                                    break
                                }
                                buffer.skipBytes(4)
                                if (buffer.bytesLeft() < 2) {
                                    buffer.setPosition(limit)
                                    break
                                }
                                val packetLength = buffer.readUnsignedShort()
                                buffer.setPosition(Math.min(buffer.limit, buffer.position + packetLength))
                            }
                        } else {
                            buffer.setPosition(limit)
                        }
                    }
                }
            }
            // Records where this unit ended for the fallback result after the loop.
            lastPackEndOffset = buffer.position
        }
        // When the window is exhausted, type -2 returns the last timestamp seen with the end of
        // the last unit scanned. With no timestamp at all, NO_RESULT is returned.
        if (lastScrTimestamp != -9223372036854775807L) {
            return app.json.TimestampSearchResult(lastScrTimestamp, -2, startPosition + lastPackEndOffset)
        }
        return app.json.TimestampSearchResult.NO_RESULT
    }

    /**
     * Writes one sample through the writer in first. An IOException becomes a MuxerException whose
     * message carries the sample's presentation time and size.
     */
    override fun writeSampleData(h2vTrack: N1.TrackToken, byteBuffer: ByteBuffer?, bufferInfo: MediaCodec.BufferInfo) {
        try {
            (first as N1.MuxerWriter).writeSample(h2vTrack, byteBuffer, bufferInfo)
        } catch (e: IOException) {
            throw N1.MuxerException("Failed to write sample for presentationTimeUs=" + bufferInfo.presentationTimeUs + ", size=" +
            bufferInfo.size, e)
        }
    }

    /**
     * Color transfers 3 and 10 pick the SDR config with no surface attributes, and 6 and 7 pick
     * the HDR config. Unless HDR is being output as SDR through OpenGL, 6 needs SDK 33 or newer
     * plus the PQ colorspace extension, and 7 needs the HLG extension. Each sets its matching
     * surface attributes or throws GlException. Any other value throws IllegalArgumentException.
     * The surface is then created for param, and EGL errors are checked before it is returned.
     */
    override fun createEglSurface(
        eglDisplay: EGLDisplay,
        param: Any?,
        colorTransfer: Int,
        outputHdrInSdrUsingOpenGl: Boolean
    ): EGLSurface {
        var surfaceAttributes: IntArray = M0.GlUtil.noneSurfaceAttributes
        val configAttributes: IntArray

        when (colorTransfer) {
            3, 10 -> {
                configAttributes = M0.GlUtil.sdrConfigAttributes
            }

            7, 6 -> {
                configAttributes = M0.GlUtil.hdrConfigAttributes
                if (!outputHdrInSdrUsingOpenGl) {
                    if (colorTransfer == 6) {
                        if (M0.Platform.sdkInt < 33 || !M0.GlUtil.isExtensionSupported("EGL_EXT_gl_colorspace_bt2020_pq")) {
                            throw M0.GlException("BT.2020 PQ OpenGL output isn't supported.")
                        }
                        surfaceAttributes = M0.GlUtil.pqSurfaceAttributes
                    } else { // HLG
                        if (!M0.GlUtil.isExtensionSupported("EGL_EXT_gl_colorspace_bt2020_hlg")) {
                            throw M0.GlException("BT.2020 HLG OpenGL output isn't supported.")
                        }
                        surfaceAttributes = M0.GlUtil.hlgSurfaceAttributes
                    }
                }
            }

            else -> throw IllegalArgumentException(kotlin.sequences.a_2.d(colorTransfer, "Unsupported color transfer: "))
        }

        val eglSurface = EGL14.eglCreateWindowSurface(
            eglDisplay,
            M0.GlUtil.chooseEglConfig(eglDisplay, configAttributes),
            param,
            surfaceAttributes,
            /* offset= */ 0
        )
        M0.GlUtil.checkEglError("Error creating a new EGL surface")
        return eglSurface
    }

    /**
     * Records each item of a non-null envelope as lost with the same reason. Any throwable,
     * including a failed cast, is logged rather than thrown, and items counted before the failure
     * stay counted.
     */
    override fun recordLostEnvelope(reason: DiscardReason, envelope: c_2?) {
        if (envelope != null) {
            try {
                for (item in envelope.w as List<*>) {
                    recordLostEnvelopeItem(reason, item as SentryEnvelopeItem)
                }
            } catch (e: Throwable) {
                (second as SentryOptions).logger.b(SentryLevel.ERROR, e, "Unable to record lost envelope.")
            }
        }
    }

    /**
     * Builds a new ContextScheduler on every call, from the holder's context and the config the
     * provider currently returns.
     */
    override fun get(): Any {
        val context = (first as T2.ContextHolder).instance as Context
        val config = (second as S2.ConfigProvider).get()
        return S2.ContextScheduler(context, config as S2.SchedulerConfig)
    }

    /**
     * Each new track takes the writer's trackOrder, and the list is re-sorted with TrackComparator
     * after every add, so list order follows the comparator rather than call order. The returned
     * track is the token later passed to writeSampleData.
     */
    override fun addTrack(format: J0.TrackFormat): N1.TrackToken {
        val muxer: N1.MuxerWriter = first as N1.MuxerWriter
        val track = N1.Track(format, muxer.trackOrder)
        val tracks = muxer.tracks
        tracks.add(track)
        Collections.sort(tracks, N1.TrackComparator())
        return track
    }

    /**
     * Adds count under the reason and category strings; any failure is logged and never reaches
     * the caller.
     */
    override fun recordLostEvent(reason: DiscardReason, category: DataCategory, count: Long) {
        try {
            recordCount(reason.reason, category.category, count)
            executeOnDiscard()
        } catch (e: Throwable) {
            (second as SentryOptions).logger.b(SentryLevel.ERROR, e, "Unable to record lost event.")
        }
    }

    /**
     * A null item is ignored, and a client report item has its counts re-added rather than
     * counting as one lost item. Otherwise the item type picks a category. A transaction adds its
     * span count plus one under Span, and one under Transaction; 4 spans add 5 and 1. Log and
     * trace-metric items add the header's item count, or 1 when absent, and their payload size in
     * bytes under the matching byte category. Anything else adds 1.
     */
    override fun recordLostEnvelopeItem(reason: DiscardReason, localItem: SentryEnvelopeItem?) {
        val options = this.second as SentryOptions
        if (localItem == null) return

        try {
            val header = localItem.a
            val type = header.y

            when {
                SentryItemType.ClientReport == type -> {
                    try {
                        val report = localItem.f(options.serializer)
                        recordDiscardedCounts(report)
                    } catch (ex: Exception) {
                        // A report that cannot be read is logged and dropped, and nothing is
                        // counted for it.
                        options.logger.h(SentryLevel.ERROR, "Unable to restore counts from previous client report.")
                    }
                }

                else -> {
                    val itemCategory = categoryFromItemType(type)

                    when (itemCategory) {
                        DataCategory.Transaction -> {
                            // If h yields null, only the single Transaction count below is added.
                            val transaction: SentryTransaction? = localItem.h(options.serializer)

                            if (transaction != null) {
                                val spans = transaction.g0

                                // Spans are counted together with the transaction's own span.
                                recordCount(reason.reason, DataCategory.Span.category, spans.size + 1L)

                                spans.size
                                executeOnDiscard()
                            }

                            recordCount(reason.reason, itemCategory.category, 1L)
                            executeOnDiscard()
                        }

                        DataCategory.LogItem -> {
                            val itemCount = header.v?.toLong() ?: 1L
                            recordCount(reason.reason, itemCategory.category, itemCount)

                            // Record bytes
                            val byteCount = localItem.g().size.toLong()
                            recordCount(reason.reason, DataCategory.LogByte.category, byteCount)

                            executeOnDiscard()
                        }

                        DataCategory.TraceMetric -> {
                            val itemCount = header.v?.toLong() ?: 1L
                            recordCount(reason.reason, itemCategory.category, itemCount)

                            // Record bytes
                            val byteCount = localItem.g().size.toLong()
                            recordCount(reason.reason, DataCategory.TraceMetricByte.category, byteCount)

                            executeOnDiscard()
                        }

                        else -> {
                            recordCount(reason.reason, itemCategory.category, 1L)
                            executeOnDiscard()
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            // Any throwable raised while reading or counting the item is logged, so discard
            // accounting never fails its caller.
            options.logger.b(SentryLevel.ERROR, e, "Unable to record lost envelope item.")
        }
    }

    /**
     * Generates one framebuffer name, binds it and attaches texId at level 0, checking for GL
     * errors after each call. The framebuffer stays bound on return, so later draws go to this
     * texture until another framebuffer is bound.
     */
    override fun createFramebuffer(texId: Int, width: Int, height: Int): J0.GlFramebuffer {
        val fboIds = IntArray(1)
        GLES20.glGenFramebuffers(1, fboIds, 0)
        M0.GlUtil.checkGlError()
        GLES20.glBindFramebuffer(36160, fboIds[0])
        M0.GlUtil.checkGlError()
        GLES20.glFramebufferTexture2D(36160, 36064, 3553, texId, 0)
        M0.GlUtil.checkGlError()
        val fboId = fboIds[0]
        return J0.GlFramebuffer(texId, fboId, width, height)
    }

    /**
     * Delegates to GlUtil with the given context and display.
     */
    override fun createPlaceholderSurface(eglContext: EGLContext, eglDisplay: EGLDisplay): EGLSurface {
        return M0.GlUtil.createPlaceholderSurface(eglContext, eglDisplay)
    }

    /**
     * Only entries that MetadataSupport accepts pass the check. Location, orientation, timestamp
     * and XMP entries each fill one slot of the holder, so a second entry of the same type
     * replaces the first. Key-value entries accumulate in the items list. An accepted entry of
     * none of these types still throws IllegalArgumentException.
     */
    override fun addMetadataEntry(entry: J0.MetadataEntry) {
        M0.GlUtil.checkArgument("Unsupported metadata", app.util.MetadataSupport.isSupported(entry))
        val holder = second as A.ValueHolder
        if (entry is N0.LocationEntry) {
            holder.secondary = entry
        } else if (entry is N0.OrientationEntry) {
            holder.tertiary = entry
        } else if (entry is N0.TimestampEntry) {
            holder.primary = entry
        } else if (entry is N0.KeyValueEntry) {
            (holder.items as ArrayList<Any?>).add(entry)
        } else {
            if (entry !is N0.XmpEntry) {
                throw IllegalArgumentException("Unsupported metadata")
            }
            holder.extra = entry
        }
    }

    /**
     * Empties the scratch buffer after a seek, so the next search does not see bytes read before
     * it.
     */
    override fun onSeekFinished() {
        val empty = M0.Platform.emptyBytes
        val buffer = second as M0.ParsableBytes
        buffer.resetTo(empty.size, empty)
    }

    /**
     * Drains every counter with getAndSet(0), so each loss is reported once and counts added after
     * the swap go into a later report. If no counter is positive, the envelope is returned
     * unchanged. Otherwise a new envelope is built with the same header, the original items and
     * one client report dated now. If building fails, the error is logged and the original
     * envelope is returned.
     */
    override fun attachReportToEnvelope(sentryEnvelope: c_2): c_2 {
        val options = second as SentryOptions
        val date = Date()
        val store = first as V2.CountStore
        val events = ArrayList<DiscardedEvent>()
        for (entry in ((store.counts as io.sentry.util.g_2).a() as Map<Any?, Any?>).entries) {
            val quantity = (entry.value as AtomicLong).getAndSet(0L)
            if (quantity > 0L) {
                val key = entry.key as ClientReportKey
                events.add(DiscardedEvent(key.a, key.b, quantity))
            }
        }
        val discardedEvents: ClientReport? = if (events.isEmpty()) null else ClientReport(date, events)
        if (discardedEvents == null) {
            return sentryEnvelope
        }
        try {
            options.logger.h(SentryLevel.DEBUG, "Attaching client report to envelope.")
            val items: MutableList<SentryEnvelopeItem> = ArrayList<SentryEnvelopeItem>()
            for (item in sentryEnvelope.w as List<*>) {
                items.add(item as SentryEnvelopeItem)
            }
            items.add(SentryEnvelopeItem.b(options.serializer, discardedEvents))
            return c_2(sentryEnvelope.v as SentryEnvelopeHeader, items)
        } catch (e: Throwable) {
            options.logger.b(SentryLevel.ERROR, e, "Unable to attach client report to envelope.")
        }
        return sentryEnvelope
    }

    /**
     * Destroys every context that createEglContext recorded, in creation order, using the given
     * display; the list itself keeps its entries.
     */
    override fun release(eglDisplay: EGLDisplay) {
        var i = 0
        while (true) {
            val contexts = second as ArrayList<*>
            if (i >= contexts.size) {
                return
            }
            M0.GlUtil.destroyEglContext(contexts[i] as EGLContext, eglDisplay)
            i++
        }
    }

    /**
     * Marks the handle in first as cancelled and cancels its future with interruption, then clears
     * first so a repeated call finds null and does nothing.
     */
    fun cancelTask() {
        val task = first as R2.TaskHandle?
        if (task != null) {
            (task.cancelled as AtomicBoolean).set(true)
            (task.future as ScheduledFuture<*>).cancel(true)
        }

        first = null
    }

    /**
     * Checked under the same lock as the other work-token methods.
     */
    fun containsId(id: WorkId): Boolean {
        synchronized(first!!) { return (second as LinkedHashMap<WorkId, g2.WorkToken>).containsKey(id) }
    }

    fun executeOnDiscard() {
        (second as SentryOptions).onDiscard
    }

    /**
     * Loading is tried under the lock on the flag, and only while the flag is false. A
     * ClassNotFoundException sets the flag, so this and every later call return null without
     * retrying. Any other loading error is rethrown as RuntimeException. A found constructor is
     * invoked with args outside the lock, and a failure there becomes IllegalStateException.
     */
    fun createExtractor(vararg args: Any?): app.json.Extractor? {
        val loadFailed = second as AtomicBoolean
        val constructor: Constructor<*>? = synchronized(loadFailed) {
            if (!(second as AtomicBoolean).get()) {
                try {
                    (first as S0.ExtensionLoader).loadConstructor()
                } catch (e: ClassNotFoundException) {
                    (second as AtomicBoolean).set(true)
                    null
                } catch (e: Exception) {
                    throw RuntimeException("Error instantiating extension", e)
                }
            } else {
                null
            }
        }
        if (constructor == null) {
            return null
        }
        try {
            return constructor.newInstance(*args) as app.json.Extractor
        } catch (e: Exception) {
            throw IllegalStateException("Unexpected error creating extractor", e)
        }
    }

    /**
     * Returns an unmodifiable copy of the map, created on first use.
     */
    @Synchronized
    fun getSnapshot(): Map<*, *>? {
        // Built on the first call and reused afterwards, so changes made to the map in first after
        // that call never show in the snapshot.
        if (second == null) {
            second = Collections.unmodifiableMap<Any?, Any?>(HashMap<Any?, Any?>(first as HashMap<Any?, Any?>))
        }
        return second as Map<*, *>?
    }

    /**
     * Clears only the SparseIntArray in first; the one in second keeps its entries.
     */
    fun clearCache() {
        (first as SparseIntArray).clear()
    }

    /**
     * Looks up the counter for the reason and category pair. A pair the store holds no counter for
     * is ignored, so only existing keys are counted. When a counter exists, count must be
     * non-null.
     */
    fun recordCount(reason: String?, category: String?, count: Long?) {
        val key = ClientReportKey(reason, category)
        val counter = (((first as V2.CountStore).counts as io.sentry.util.g_2).a() as Map<Any?, Any?>)[key] as AtomicLong?
        if (counter != null) {
            counter.addAndGet(count!!)
        }
    }

    companion object {
        @JvmStatic
        fun categoryFromItemType(itemType: SentryItemType?): DataCategory {
            if (SentryItemType.Event == itemType) {
                return DataCategory.Error
            }
            if (SentryItemType.Session == itemType) {
                return DataCategory.Session
            }
            if (SentryItemType.Transaction == itemType) {
                return DataCategory.Transaction
            }
            if (SentryItemType.UserFeedback == itemType) {
                return DataCategory.UserReport
            }
            if (SentryItemType.Feedback == itemType) {
                return DataCategory.Feedback
            }
            if (SentryItemType.Profile == itemType) {
                return DataCategory.Profile
            }
            if (SentryItemType.ProfileChunk == itemType) {
                return DataCategory.ProfileChunkUi
            }
            if (SentryItemType.Attachment == itemType) {
                return DataCategory.Attachment
            }
            if (SentryItemType.CheckIn == itemType) {
                return DataCategory.Monitor
            }
            if (SentryItemType.ReplayVideo == itemType) {
                return DataCategory.Replay
            }
            if (SentryItemType.Log == itemType) {
                return DataCategory.LogItem
            }
            if (SentryItemType.Span == itemType) {
                return DataCategory.Span
            }
            if (SentryItemType.TraceMetric == itemType) {
                return DataCategory.TraceMetric
            }
            return DataCategory.Default
        }

        /**
         * Counts the groups needed for [itemCount] items when a group holds [groupSize] items.
         */
        @JvmStatic
        fun countGroups(itemCount: Int, groupSize: Int): Int {
            // Works like ceiling division: with groupSize 3 and itemCount 7, groups close after
            // items 3 and 6, and the leftover item adds one more, giving 3. With groupSize 0 or
            // less, every item takes the else branch and one more group is added at the end, so 5
            // items give 6. An itemCount of 0 gives 0.
            var inGroup = 0
            var groups = 0
            for (i in 0 until itemCount) {
                if (++inGroup == groupSize) {
                    groups++
                    inGroup = 0
                } else if (inGroup > groupSize) {
                    groups++
                    inGroup = 1
                }
            }
            return if (inGroup > 0) groups + 1 else groups
        }

        /**
         * Encodes each name as a quoted, escaped JSON string and builds the selection options for them.
         */
        @JvmStatic
        fun optionsOf(vararg names: String): DispatchAdapter {
            // Each name is written between quote bytes, with escapes, into the shared buffer and
            // then read out as a ByteSequence. IOException from the buffer is rethrown as
            // AssertionError.
            try {
                val encoded = arrayOfNulls<B4.ByteSequence>(names.size)
                val buffer = B4.SegmentBuffer()
                for (i in names.indices) {
                    val name = names[i]
                    val replacements = H2.JsonWriterSupport.replacementChars
                    buffer.writeByte(34)
                    val length = name.length
                    var last = 0
                    // Runs of unchanged characters are copied in one writeStringRange, and
                    // replacements are written only where needed. Characters below 0x80 use the
                    // table entry when there is one, U+2028 and U+2029 are always escaped, and
                    // others are copied. For x, U+2028, y the run "x" is written, then the escape,
                    // then "y" after the loop.
                    for (index in 0 until length) {
                        val ch = name[index]
                        val replacement: String?
                        if (ch < '\u0080') {
                            replacement = replacements[ch.code]
                            if (replacement == null) {
                                continue
                            }
                        } else if (ch == '\u2028') {
                            replacement = "\\u2028"
                        } else {
                            if (ch != '\u2029') {
                                continue
                            }
                            replacement = "\\u2029"
                        }
                        if (last < index) {
                            buffer.writeStringRange(last, index, name)
                        }
                        buffer.writeString(replacement)
                        last = index + 1
                    }
                    if (last < length) {
                        buffer.writeStringRange(last, length, name)
                    }
                    buffer.writeByte(34)
                    buffer.readByte()
                    // Reads buffer.size bytes, all that is still in the buffer, as the encoded
                    // form of name i.
                    encoded[i] = buffer.readByteSequence(buffer.size)
                }
                // The names array is cloned, so later changes to the caller's array do not alter
                // the stored names. The result is a kind-2 instance with the names in first and
                // the options built from the encoded sequences in second.
                val namesCopy = names.clone()
                B4.SelectConfig.value
                return DispatchAdapter(2, namesCopy, B4.SelectOptions.of(encoded))
            } catch (e: IOException) {
                throw AssertionError(e)
            }
        }
    }
}
