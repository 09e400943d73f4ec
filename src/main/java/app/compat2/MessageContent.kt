/*
 * Bundles many small, unrelated handlers into one class: callbacks for camera capture sessions,
 * callbacks for Matroska element parsing, emoji key-listener helpers and a check that vets an AI
 * request. An integer `type` and an untyped `target` pick the behaviour. Each constructor fixes
 * `type` and puts into `target` the object its matching methods later cast it to. These include a
 * session controller, an `MkvParser`, a `Holder`, a quirk or a clock function. A method called on
 * an instance built by a constructor that does not match it fails with ClassCastException. The
 * parser callbacks keep their progress in the `MkvParser`, not here, so block parsing can resume
 * across calls.
 */
package app.compat2

import ai.AiRequest
import ai.ContextMode
import ai.RequestRejectedException
import ai.SelectedObject
import ai.SystemClockSource
import ai.UnsupportedKindException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.TotalCaptureResult
import android.hardware.camera2.params.DynamicRangeProfiles
import android.os.Build
import android.os.Handler
import android.text.method.KeyListener
import android.text.method.NumberKeyListener
import androidx.camera.camera2.internal.compat.quirk.AeFpsRangeLegacyQuirk
import androidx.camera.camera2.internal.compat.quirk.CaptureSessionOnClosedNotCalledQuirk
import androidx.camera.camera2.internal.compat.quirk.ExtraSupportedSurfaceCombinationsQuirk
import androidx.camera.camera2.internal.compat.quirk.SmallDisplaySizeQuirk
import androidx.camera.camera2.internal.compat.quirk.TorchFlashRequiredFor3aUpdateQuirk
import androidx.compose.ui.focus.a_2
import callback.ResultCallback
import cameraimpl.DeferredSurface
import cameraimpl.QuirkSet
import checks.Checks
import collect.LongList
import common.Asserts
import compat.CharacteristicsCompat
import compat.DeviceCompatApi28
import compat.DeviceCompatBase
import compat.SessionCompatApi28
import concurrent.CompletionSignal
import concurrent.Holder
import concurrent.ResultFuture
import concurrent.StageListener
import dynamicrange.ApiDynamicRanges
import dynamicrange.DynamicRangeDefaults
import emoji.EmojiAwareKeyListener
import emoji.EmojiWatcher
import emojicore.EmojiRegistry
import executors.SerialExecutor
import extract.CryptoData
import extract.DataInput
import extract.UnseekableMap
import gateway.LocalGateway
import handler.HandlerBackedExecutor
import helper.CompatImpl
import logging.LogSink
import media.ColorCodes
import media.ParseFailure
import mkv.MkvParser
import mkv.TrackState
import options.RequestOptionsBuilder
import permission.Permission
import pipeline.ListTransform
import provider.ModelProvider
import quirks.DeviceQuirkRegistry
import session.ControlModes
import session.SessionController
import session.SessionStates
import session.SyncSessionImpl
import session.ZoomSupport
import textutil.Texts
import java.util.Arrays
import java.util.Objects
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.max

/**
 * `type` chooses the branch only in `onFailure` and `onSuccess`. Every other method relies on the
 * runtime class of `target` alone.
 */
open class MessageContent :
    ZoomControl,
    ResultCallback<Void?>,
    ZoomSupport,
    StageListener {
    /**
     * Fixed at construction. `onFailure` treats 9 specially and every other value as the
     * synchronous-session case. `onSuccess` ignores 9 and 11.
     */
    @JvmField
    val type: Int

    /**
     * Its class depends on the constructor. It can be null for type 14, or when a quirk lookup
     * finds nothing.
     */
    @JvmField
    var target: Any? = null

    /**
     * Stores both values as given, with no check that `target` suits the methods the caller will
     * use.
     */
    constructor(target: Any?, type: Int) {
        this.type = type
        this.target = target
    }

    /**
     * Type is always 2, and `target` is the transform, which `createFromList` casts to.
     */
    constructor(transform: ListTransform, flags: Int, mask: Int) {
        type = 2
        target = transform
    }

    /**
     * Type is always 12, and `target` is a new counter starting at zero.
     */
    constructor(executor: SerialExecutor) {
        type = 12
        target = AtomicInteger(0)
    }

    /**
     * Types 24 and 25 store the quirk object itself, or null when the set lacks it.
     * `shouldUseTorchFor3aUpdate` reads the type-25 quirk. Any other type stores field `a` of the
     * legacy FPS-range quirk, or null.
     */
    constructor(quirks: QuirkSet, type: Int) {
        this.type = type
        when (type) {
            24 -> target = quirks.get(CaptureSessionOnClosedNotCalledQuirk::class.java)
            25 -> target = quirks.get(TorchFlashRequiredFor3aUpdateQuirk::class.java)
            else -> {
                val quirk: AeFpsRangeLegacyQuirk? = quirks.get(AeFpsRangeLegacyQuirk::class.java)
                target = if (quirk == null) null else quirk.a
            }
        }
    }

    /**
     * On API 28 and above the session is wrapped without an executor. Below 28 it is wrapped with
     * an executor built from the handler.
     */
    constructor(session: CameraCaptureSession, handler: Handler) {
        type = 15
        target =
            if (Build.VERSION.SDK_INT >= 28) {
                SessionCompatApi28(session, null)
            } else {
                CompatImpl(session, HandlerBackedExecutor(handler))
            }
    }

    /**
     * `target` is a Holder around the binding. The Holder-based methods read `Holder.value`.
     */
    constructor(binding: EditorBinding) {
        type = 0
        target = Holder(binding)
    }

    /**
     * The API 28+ branch runs `requireNonNull`, so a null device throws NullPointerException
     * there. The older branch builds the wrapper with a handler-backed executor instead.
     */
    constructor(device: CameraDevice, handler: Handler) {
        type = 17
        target =
            if (Build.VERSION.SDK_INT >= 28) {
                DeviceCompatApi28(Objects.requireNonNull(device), null)
            } else {
                DeviceCompatBase(device, HandlerBackedExecutor(handler))
            }
    }

    /**
     * Type 14 leaves `target` null, and 22 and 23 look quirks up in the device registry. 27 gives
     * an empty set and 28 a Holder of 1. Any other type, 0 included, gets
     * `SystemClockSource.DEFAULT`.
     */
    constructor(type: Int) {
        this.type = type
        when (type) {
            8 -> target = LocalGateway()
            14 -> {
            }
            22 -> target = DeviceQuirkRegistry.quirks.get(SmallDisplaySizeQuirk::class.java)
            23 -> target = DeviceQuirkRegistry.quirks.get(ExtraSupportedSurfaceCombinationsQuirk::class.java)
            27 -> target = HashSet<Any>()
            28 -> target = Holder(1)
            else -> target = SystemClockSource.DEFAULT
        }
    }

    /**
     * Failure callback. The branch is chosen by `type`, and the cast on `target` throws if the
     * instance was built for another purpose.
     */
    override fun onFailure(t: Throwable) {
        when (type) {
            // Everything runs under the session lock, so the tracker reset and the state check
            // cannot interleave with other state changes. The session is closed only when its
            // state ordinal is 3, 5 or 6 and the failure is not a cancellation. A cancelled
            // request leaves the session open.
            9 -> {
                val session = target as SessionController
                synchronized(session.lock) {
                    session.requestTracker.reset()
                    val state = SessionStates.ordinal(session.state)
                    if ((state == 3 || state == 5 || state == 6) && t !is CancellationException) {
                        LogSink.write(5, "CaptureSession")
                        session.finishClose()
                    }
                }
            }

            else -> {
                // Held surfaces are released under the session lock and the list is then set to
                // null. A second call therefore finds null and releases nothing twice.
                val session = target as SyncSessionImpl
                synchronized(session.lock) {
                    val surfaces = session.heldSurfaces
                    if (surfaces != null) {
                        for (surface in surfaces as List<DeferredSurface>) {
                            surface.release()
                        }
                        session.heldSurfaces = null
                    }
                }
                // The close notification runs after the lock is released.
                session.closeNotifier.notifyClosed()
                val repository = session.repository
                // Sessions opened before this one are closed as well.
                for (other in repository.snapshot() as ArrayList<SyncSessionImpl>) {
                    // The loop stops at this session, so only entries that come before it in the
                    // snapshot are released. If the session is missing from the snapshot, every
                    // entry is processed.
                    if (other === session) {
                        break
                    }
                    synchronized(other.lock) {
                        val surfaces = other.heldSurfaces
                        if (surfaces != null) {
                            for (surface in surfaces as List<DeferredSurface>) {
                                surface.release()
                            }
                            other.heldSurfaces = null
                        }
                    }
                    other.closeNotifier.notifyClosed()
                }
                // The session is taken out of the closing set under the repository lock. Removing
                // an entry that is not present changes nothing.
                synchronized(repository.lock) {
                    (repository.closingSessions as LinkedHashSet<Any?>).remove(session)
                }
            }
        }
    }

    override fun onCaptureResult(result: TotalCaptureResult) {
    }

    override fun getMaxDigitalZoom(): Float {
        // `target` must be a `CharacteristicsCompat`. A missing value gives 1 and a value below 1
        // gives 1, so 0.5 gives 1 while 4.0 stays 4.0.
        val ratio: Float? = (target as CharacteristicsCompat).get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM)
        if (ratio == null) {
            return 1f // make sure max zoom ratio data exists from CameraCharacteristics
        }
        if (ratio < 1f) {
            return 1f // make sure max zoom ratio is valid
        }
        return ratio
    }

    /**
     * Types 9 and 11 ignore success. Every other type unwraps Holder, then CompletionSignal, and
     * notifies its owner. A Holder whose value has another class throws.
     */
    override fun onSuccess(result: Void?) {
        when (type) {
            9, 11 -> {
            }

            else -> ((target as Holder).value as CompletionSignal).owner.notifyComplete()
        }
    }

    /**
     * The lower bound is always 1, which matches the floor `getMaxDigitalZoom` applies.
     */
    override fun getMinZoomRatio(): Float {
        return 1f
    }

    override fun onCaptureSequenceEvent(sequenceId: Int) {
    }

    override fun onDataAvailable(options: RequestOptionsBuilder) {
    }

    override fun onStatusChanged(status: Int) {
    }

    override fun onReset() {
    }

    /**
     * Handles binary element content for the parser held in `target`. Element 161 and element 163
     * share the block path, and every other id gets a single-shot read.
     */
    @Throws(ParseFailure::class)
    fun onElementContent(
        id: Int,
        size: Int,
        input: DataInput,
    ) {
        val parser = target as MkvParser
        val tracks = parser.tracks
        // Block parsing is resumable through `parser.blockState`. 0 means nothing has been read
        // yet, 1 means the track number is read, and 2 means the sample sizes are known and
        // samples are being written. Because the state lives in the parser, a call interrupted
        // mid-read continues from the last finished step.
        if (id == 161 || id == 163) {
            val scratch = parser.scratch
            if (parser.blockState == 0) {
                val varintReader = parser.varintReader
                // The track number is read as a varint of up to 8 bytes. Its byte length is kept
                // because every payload-size calculation below subtracts it from the element size.
                parser.blockTrackNumber = varintReader.readUnsigned(input, false, true, 8).toInt()
                parser.blockTrackNumberLength = varintReader.lastLength
                // Reset on every new block so a duration from an earlier block never carries over.
                // Integer element 155 overwrites it.
                parser.blockDurationUs = -9223372036854775807L
                parser.blockState = 1
                // The scratch buffer is emptied so the header bytes land from offset 0. The lacing
                // code indexes them as bytes 0 to 3.
                scratch.reset(0)
            }
            val track = tracks.get(parser.blockTrackNumber) as TrackState?
            if (track == null) {
                // Unknown track number.
                input.skipFully(size - parser.blockTrackNumberLength)
                // The state returns to 0 so the next block element starts by reading its track
                // number again.
                parser.blockState = 0
                return
            }
            // Asserts that the track has an output before any sample bytes are consumed. A null
            // output throws NullPointerException.
            track.output!!
            if (parser.blockState == 1) {
                // Reads until scratch holds 3 bytes: two timecode bytes, then a flags byte at
                // index 2.
                parser.readScratch(input, 3)
                // Bits 1 and 2 of the flags byte give the lacing. A flags byte of 0x02 gives 1
                // (Xiph), 0x04 gives 2 (fixed) and 0x06 gives 3 (EBML).
                val lacing = (scratch.data[2].toInt() and 6) shr 1
                if (lacing == 0) { // No lacing.
                    parser.blockSampleCount = 1
                    val current: IntArray? = parser.blockSampleSizes
                    // The size array is reused across blocks and grows only when too small.
                    val sizes =
                        when {
                            current == null -> IntArray(1)
                            current.size < 1 -> IntArray(max(current.size * 2, 1))
                            else -> current
                        }
                    parser.blockSampleSizes = sizes
                    // The payload is whatever follows the track number and the 3 header bytes.
                    // With size 100 and a 1-byte track number, that is 96.
                    sizes[0] = size - parser.blockTrackNumberLength - 3
                } else {
                    parser.readScratch(input, 4)
                    // The stored count byte is one less than the count. Byte 0 means 1 sample and
                    // byte 255 means 256.
                    val sampleCount = (scratch.data[3].toInt() and 0xFF) + 1
                    parser.blockSampleCount = sampleCount
                    val current: IntArray? = parser.blockSampleSizes
                    val sizes =
                        when {
                            current == null -> IntArray(sampleCount)
                            // Growing at least doubles the array. A length-2 array asked for 3
                            // samples becomes length 4.
                            current.size < sampleCount -> IntArray(max(current.size * 2, sampleCount))
                            else -> current
                        }
                    parser.blockSampleSizes = sizes
                    if (lacing != 2) {
                        if (lacing == 1) { // Xiph lacing.
                            // Each size except the last is a run of bytes that are summed until a
                            // byte other than 255 appears. The bytes 255 and 10 give 265.
                            // `byteOffset` tracks how many scratch bytes have been consumed.
                            var sampleIndex = 0
                            var totalSamplesSize = 0
                            var byteOffset = 4
                            while (sampleIndex < parser.blockSampleCount - 1) {
                                sizes[sampleIndex] = 0
                                while (true) {
                                    val nextOffset = byteOffset + 1
                                    parser.readScratch(input, nextOffset)
                                    val byteValue = scratch.data[byteOffset].toInt() and 0xFF
                                    sizes[sampleIndex] += byteValue
                                    byteOffset = nextOffset
                                    if (byteValue != 255) {
                                        totalSamplesSize += sizes[sampleIndex]
                                        sampleIndex++
                                        break
                                    }
                                }
                            }
                            // The last sample gets what remains. Take size 300, a 1-byte track
                            // number, two samples and lace bytes 255 and 10. `byteOffset` ends at
                            // 6 and the total is 265, so 300 - 1 - 6 - 265 = 28.
                            sizes[parser.blockSampleCount - 1] =
                                size - parser.blockTrackNumberLength - byteOffset - totalSamplesSize
                        } else {
                            if (lacing != 3) {
                                throw ParseFailure.malformed("Unexpected lacing value: $lacing", null)
                            }
                            // EBML lacing.
                            var sampleIndex = 0
                            var totalSamplesSize = 0
                            var byteOffset = 4
                            // Each size except the last is a varint whose first set bit marks its
                            // length. A lead byte of 0 has no such bit and is rejected just below.
                            while (sampleIndex < parser.blockSampleCount - 1) {
                                sizes[sampleIndex] = 0
                                var readOffset = byteOffset + 1
                                parser.readScratch(input, readOffset)
                                if (scratch.data[byteOffset].toInt() == 0) {
                                    throw ParseFailure.malformed("No valid varint length mask found", null)
                                }
                                var endOffset = readOffset
                                var readValue = 0L
                                // `extraLengthBits` counts the leading zero bits, which is also
                                // the number of extra bytes. The marker bit is cleared from the
                                // value. Lead byte 0x81 gives length 1 and value 1. The bytes 0x40
                                // 0x05 give length 2 and value 5.
                                for (extraLengthBits in 0 until 8) {
                                    val lengthMask = 1 shl (7 - extraLengthBits)
                                    if ((scratch.data[byteOffset].toInt() and lengthMask) == 0) {
                                        continue
                                    }
                                    endOffset = readOffset + extraLengthBits
                                    parser.readScratch(input, endOffset)
                                    readValue = (scratch.data[byteOffset].toInt() and 0xFF and lengthMask.inv()).toLong()
                                    while (readOffset < endOffset) {
                                        readValue = (readValue shl 8) or (scratch.data[readOffset].toInt() and 0xFF).toLong()
                                        readOffset++
                                    }
                                    // Sizes after the first one are stored as signed differences.
                                    if (sampleIndex > 0) {
                                        // Signed differences are stored with a bias of 2^(7n-1)-1
                                        // for an n-byte varint, and the bias is subtracted here.
                                        // For one byte the bias is 63: 0xBF gives 63 - 63 = 0,
                                        // meaning the same size as the previous sample, and 0x80
                                        // gives -63.
                                        readValue -= (1L shl (extraLengthBits * 7 + 6)) - 1L
                                    }
                                    break
                                }
                                // Checked before `toInt` so an out-of-range difference fails
                                // instead of silently wrapping.
                                if (readValue < -2147483648L || readValue > 2147483647L) {
                                    throw ParseFailure.malformed("EBML lacing sample size out of range.", null)
                                }
                                var sampleSize = readValue.toInt()
                                if (sampleIndex != 0) {
                                    // A difference becomes an absolute size by adding the previous
                                    // sample's size.
                                    sampleSize += sizes[sampleIndex - 1]
                                }
                                sizes[sampleIndex] = sampleSize
                                totalSamplesSize += sampleSize
                                sampleIndex++
                                byteOffset = endOffset
                            }
                            // As with Xiph lacing, the last sample is the remainder after the
                            // header, the lace bytes and all earlier sizes.
                            sizes[parser.blockSampleCount - 1] =
                                size - parser.blockTrackNumberLength - byteOffset - totalSamplesSize
                        }
                    } else { // Fixed-size lacing.
                        // The payload after the 4 header bytes is split evenly by integer
                        // division. With size 101, a 1-byte track number and 4 samples, each
                        // sample is 96 / 4 = 24.
                        val lacedSize = size - parser.blockTrackNumberLength - 4
                        val count = parser.blockSampleCount
                        Arrays.fill(sizes, 0, count, lacedSize / count)
                    }
                }
                val data = scratch.data
                // The timecode is a signed big-endian 16-bit value. The high byte keeps its sign
                // through `toInt`, and the low byte is masked. The bytes 0xFF 0xFE give -2.
                val clusterTimeCode = (data[1].toInt() and 0xFF) or (data[0].toInt() shl 8)
                // The block time is the cluster time plus the relative timecode, scaled by the
                // parser.
                parser.blockTimeUs = parser.clusterTimecodeUs + parser.scaleTimecodeToUs(clusterTimeCode.toLong())
                // The flag is 1 for tracks of type 2. Otherwise it is 1 only for element 163 with
                // the top bit of the flags byte set. Element 161 never consults that bit.
                parser.blockFlags =
                    if (track.type == 2 || (id == 163 && (scratch.data[2].toInt() and 0x80) == 128)) 1 else 0
                // Moving to state 2 with index 0 means a resumed call skips the header parsing and
                // continues writing at `blockSampleIndex`.
                parser.blockState = 2
                parser.blockSampleIndex = 0
            }
            // Element 163 writes and commits each sample. Sample i is stamped at `blockTimeUs + i
            // * defaultSampleDuration / 1000`, so with a duration of 20000, sample 2 lands 40
            // after the block time.
            if (id == 163) {
                while (parser.blockSampleIndex < parser.blockSampleCount) {
                    val written =
                        parser.writeSampleData(input, track, parser.blockSampleSizes[parser.blockSampleIndex], false)
                    parser.commitSample(
                        track,
                        parser.blockTimeUs + parser.blockSampleIndex * track.defaultSampleDuration / 1000,
                        parser.blockFlags,
                        written,
                        0,
                    )
                    // The index is advanced only after the commit, so a call interrupted while
                    // writing redoes that sample rather than skipping it.
                    parser.blockSampleIndex++
                }
                // With every sample committed, the next element starts a new block.
                parser.blockState = 0
                return
            }
            // For element 161 each size is replaced by the byte count that `writeSampleData`
            // returns. The state stays 2 and nothing is committed in this method.
            while (parser.blockSampleIndex < parser.blockSampleCount) {
                val sizes = parser.blockSampleSizes
                sizes[parser.blockSampleIndex] =
                    parser.writeSampleData(input, track, sizes[parser.blockSampleIndex], true)
                parser.blockSampleIndex++
            }
            return
        }
        when (id) {
            // Extra block data is handled only while a block is in state 2. Otherwise the method
            // returns without touching `input`. Data is kept only when `blockAdditionalId` is 4
            // and the codec is "V_VP9", and everything else is skipped.
            165 -> {
                if (parser.blockState == 2) {
                    // The `!!` throws if the block's track number is not in `tracks`.
                    val track = tracks.get(parser.blockTrackNumber) as TrackState?
                    if (parser.blockAdditionalId == 4 && "V_VP9" == track!!.codecId) {
                        val blockAdditionalData = parser.blockAdditionalData
                        blockAdditionalData.reset(size)
                        input.readFully(blockAdditionalData.data, 0, size, false)
                        return
                    }
                    // Ignore other block additional data.
                    input.skipFully(size)
                }
            }

            // The config bytes are kept only for the two accepted `blockAddIdType` values. Any
            // other type skips the content, so `track.dolbyVisionConfig` keeps its prior value.
            16877 -> {
                parser.assertInTrackEntry(id)
                val track = parser.currentTrack
                val addIdType = track.blockAddIdType
                if (addIdType != 1685485123 && addIdType != 1685480259) {
                    input.skipFully(size)
                    return
                }
                val dolbyVisionConfig = ByteArray(size)
                track.dolbyVisionConfig = dolbyVisionConfig
                input.readFully(dolbyVisionConfig, 0, size, false)
            }

            16981 -> {
                parser.assertInTrackEntry(id)
                val strippedBytes = ByteArray(size)
                parser.currentTrack.sampleStrippedBytes = strippedBytes
                input.readFully(strippedBytes, 0, size, false)
            }

            // The key is read before the track-entry assertion, so its bytes are consumed even
            // when that assertion fails. It is stored with constant fields 1, 0 and 0.
            18402 -> {
                val encryptionKey = ByteArray(size)
                input.readFully(encryptionKey, 0, size, false)
                parser.assertInTrackEntry(id)
                parser.currentTrack.cryptoData = CryptoData(1, 0, 0, encryptionKey)
            }

            // An id of 0 to 4 bytes is copied right-aligned into a zeroed 4-byte buffer. A short
            // id therefore reads as if padded with leading zero bytes, and a size of 0 yields 0.
            21419 -> {
                if (size < 0 || size > 4) {
                    throw ParseFailure.malformed("SeekID size $size not supported", null)
                }
                val idBytes = parser.seekEntryIdBytes
                Arrays.fill(idBytes.data, 0.toByte())
                input.readFully(idBytes.data, 4 - size, size, false)
                idBytes.setPosition(0)
                parser.seekEntryId = idBytes.readUnsignedInt().toInt()
            }

            25506 -> {
                parser.assertInTrackEntry(id)
                val codecPrivate = ByteArray(size)
                parser.currentTrack.codecPrivate = codecPrivate
                input.readFully(codecPrivate, 0, size, false)
            }

            30322 -> {
                parser.assertInTrackEntry(id)
                val projectionData = ByteArray(size)
                parser.currentTrack.projectionData = projectionData
                input.readFully(projectionData, 0, size, false)
            }

            else -> throw ParseFailure.malformed("Unexpected id: $id", null)
        }
    }

    /**
     * Completes the held future with null. The cast throws unless `target` is a Holder whose value
     * is a ResultFuture.
     */
    fun clearCallback() {
        ((target as Holder).value as ResultFuture).set(null)
    }

    /**
     * Numeric listeners and listeners already of the emoji-aware class come back unchanged, and
     * null stays null. Any other listener is wrapped. For non-numeric listeners the Holder cast
     * runs first, so an instance with another `target` throws ClassCastException.
     */
    fun wrapKeyListener(listener: KeyListener?): KeyListener? {
        if (listener !is NumberKeyListener) {
            (target as Holder).value as CompatImpl
            if (listener is EmojiAwareKeyListener) {
                return listener
            }
            if (listener == null) {
                return null
            }
            if (listener is NumberKeyListener) {
                return listener
            }
            return EmojiAwareKeyListener(listener)
        }
        return listener
    }

    /**
     * Handles unsigned integer elements for the parser in `target`. Ids with no case are ignored,
     * with no error. The version and algorithm cases throw unless the value is the single
     * supported one.
     */
    @Throws(ParseFailure::class)
    fun parseIntegerElement(id: Int, value: Long) {
        val parser = target as MkvParser
        when (id) {
            20529 -> {
                if (value != 0L) {
                    throw ParseFailure.malformed("ContentEncodingOrder $value not supported", null)
                }
            }

            20530 -> {
                if (value != 1L) {
                    throw ParseFailure.malformed("ContentEncodingScope $value not supported", null)
                }
            }

            131 -> {
                parser.assertInTrackEntry(id)
                parser.currentTrack.type = value.toInt()
            }

            136 -> {
                parser.assertInTrackEntry(id)
                parser.currentTrack.defaultFlag = value == 1L
            }

            // The stored duration replaces the reset value set when the block header was read.
            155 -> {
                parser.blockDurationUs = parser.scaleTimecodeToUs(value)
            }

            159 -> {
                parser.assertInTrackEntry(id)
                parser.currentTrack.channelCount = value.toInt()
            }

            176 -> {
                parser.assertInTrackEntry(id)
                parser.currentTrack.width = value.toInt()
            }

            179 -> {
                parser.assertInCues(id)
                // Cue times are appended in arrival order, paired by index with the positions
                // added by element 241.
                parser.cueTimes.add(parser.scaleTimecodeToUs(value))
            }

            186 -> {
                parser.assertInTrackEntry(id)
                parser.currentTrack.height = value.toInt()
            }

            215 -> {
                parser.assertInTrackEntry(id)
                parser.currentTrack.number = value.toInt()
            }

            // The stored cluster time is the base that `onElementContent` adds each block's
            // relative timecode to.
            231 -> {
                parser.clusterTimecodeUs = parser.scaleTimecodeToUs(value)
            }

            238 -> {
                parser.blockAdditionalId = value.toInt()
            }

            241 -> {
                // Only the first cluster position of each cue point is kept.
                if (!parser.seenClusterPositionForCue) {
                    parser.assertInCues(id)
                    parser.cueClusterPositions.add(value)
                    // The flag is cleared again when element 187 starts, so each cue point
                    // contributes one position.
                    parser.seenClusterPositionForCue = true
                }
            }

            251 -> {
                // Cleared back to false by `onElementStart` for element 160.
                parser.blockHasReferenceBlock = true
            }

            16871 -> {
                parser.assertInTrackEntry(id)
                parser.currentTrack.blockAddIdType = value.toInt()
            }

            16980 -> {
                if (value != 3L) {
                    throw ParseFailure.malformed("ContentCompAlgo $value not supported", null)
                }
            }

            17029 -> {
                if (value < 1L || value > 2L) {
                    throw ParseFailure.malformed("DocTypeReadVersion $value not supported", null)
                }
            }

            17143 -> {
                if (value != 1L) {
                    throw ParseFailure.malformed("EBMLReadVersion $value not supported", null)
                }
            }

            18401 -> {
                if (value != 5L) {
                    throw ParseFailure.malformed("ContentEncAlgo $value not supported", null)
                }
            }

            18408 -> {
                if (value != 1L) {
                    throw ParseFailure.malformed("AESSettingsCipherMode $value not supported", null)
                }
            }

            21420 -> {
                // The stored position is absolute. With segment content at 48 and a value of 1000,
                // it is 1048.
                parser.seekEntryPosition = value + parser.segmentContentPosition
            }

            21432 -> {
                val mode = value.toInt()
                parser.assertInTrackEntry(id)
                // Values 0, 1, 3 and 15 map to 0, 2, 1 and 3. Any other value leaves the -1 that
                // `onElementStart` set.
                when (mode) {
                    0 -> parser.currentTrack.stereoMode = 0
                    1 -> parser.currentTrack.stereoMode = 2
                    3 -> parser.currentTrack.stereoMode = 1
                    15 -> parser.currentTrack.stereoMode = 3
                }
            }

            21680 -> {
                parser.assertInTrackEntry(id)
                parser.currentTrack.displayWidth = value.toInt()
            }

            21682 -> {
                parser.assertInTrackEntry(id)
                parser.currentTrack.displayUnit = value.toInt()
            }

            21690 -> {
                parser.assertInTrackEntry(id)
                parser.currentTrack.displayHeight = value.toInt()
            }

            21930 -> {
                parser.assertInTrackEntry(id)
                parser.currentTrack.forcedFlag = value == 1L
            }

            21938 -> {
                parser.assertInTrackEntry(id)
                val track = parser.currentTrack
                // The bit depth also marks the track as having colour information.
                track.hasColorInfo = true
                track.colorBitsPerChannel = value.toInt()
            }

            21998 -> {
                parser.assertInTrackEntry(id)
                parser.currentTrack.maxBlockAdditionId = value.toInt()
            }

            22186 -> {
                parser.assertInTrackEntry(id)
                parser.currentTrack.codecDelay = value
            }

            22203 -> {
                parser.assertInTrackEntry(id)
                parser.currentTrack.seekPreRoll = value
            }

            25188 -> {
                parser.assertInTrackEntry(id)
                parser.currentTrack.audioBitDepth = value.toInt()
            }

            30114 -> {
                parser.blockGroupDiscardPadding = value
            }

            30321 -> {
                parser.assertInTrackEntry(id)
                val projection = value.toInt()
                // Values 0 to 3 are copied. Others leave the initial -1.
                when (projection) {
                    0 -> parser.currentTrack.projectionType = 0
                    1 -> parser.currentTrack.projectionType = 1
                    2 -> parser.currentTrack.projectionType = 2
                    3 -> parser.currentTrack.projectionType = 3
                }
            }

            2352003 -> {
                parser.assertInTrackEntry(id)
                // Kept as given. Block sample timestamps divide it by 1000.
                parser.currentTrack.defaultSampleDuration = value.toInt()
            }

            2807729 -> {
                parser.timecodeScale = value
            }

            21945 -> {
                parser.assertInTrackEntry(id)
                val range = value.toInt()
                // The two ranges are swapped, 1 to 2 and 2 to 1. Other values leave -1.
                when (range) {
                    1 -> parser.currentTrack.colorRange = 2
                    2 -> parser.currentTrack.colorRange = 1
                }
            }

            21946 -> {
                parser.assertInTrackEntry(id)
                // A result of -1 means no mapping, and the earlier value is kept. Unlike element
                // 21947, this case does not set `hasColorInfo`.
                val colorTransfer = ColorCodes.transferFromIso(value.toInt())
                if (colorTransfer != -1) {
                    parser.currentTrack.colorTransfer = colorTransfer
                }
            }

            21947 -> {
                parser.assertInTrackEntry(id)
                parser.currentTrack.hasColorInfo = true
                val colorSpace = ColorCodes.colorSpaceFromIso(value.toInt())
                if (colorSpace != -1) {
                    parser.currentTrack.colorSpace = colorSpace
                }
            }

            21948 -> {
                parser.assertInTrackEntry(id)
                // Replaces the default of 1000 set when the track entry started. Element 21949
                // likewise replaces the default of 200.
                parser.currentTrack.maxContentLuminance = value.toInt()
            }

            21949 -> {
                parser.assertInTrackEntry(id)
                parser.currentTrack.maxFrameAverageLuminance = value.toInt()
            }
        }
    }

    /**
     * Does nothing when the flag already matches. On a change, any pending init callback is first
     * unregistered under the registry's write lock, so a later load cannot call into a watcher
     * whose state changed. Enabling also applies the current load state to the edit text, while
     * disabling only clears the flag.
     */
    fun isEnabled(enabled: Boolean) {
        val watcher = ((target as Holder).value as CompatImpl).textWatcher as EmojiWatcher
        if (watcher.enabled != enabled) {
            if (watcher.initCallback != null) {
                val registry = EmojiRegistry.get()
                val callback = watcher.initCallback
                Checks.checkNotNull(callback, "initCallback cannot be null")
                val lock = registry.lock
                lock.writeLock().lock()
                try {
                    registry.initCallbacks.remove(callback)
                } finally {
                    lock.writeLock().unlock()
                }
            }
            watcher.enabled = enabled
            if (enabled) {
                val loadState = EmojiRegistry.get().loadState()
                EmojiWatcher.applyLoadState(watcher.editText, loadState)
            }
        }
    }

    /**
     * Returns false when no quirk is stored. With the quirk it returns true, unless the device is
     * on API 28 or higher and `supportedAeMode` returns 5 for mode 5. The log line is written on
     * every call.
     */
    fun shouldUseTorchFor3aUpdate(): Boolean {
        var shouldUseFlashModeTorch = false
        val camera2Quirk = target as TorchFlashRequiredFor3aUpdateQuirk?
        if (camera2Quirk != null) {
            var hasRep = false
            if (Build.VERSION.SDK_INT >= 28) {
                hasRep = ControlModes.supportedAeMode(camera2Quirk.a, 5) == 5
            }
            shouldUseFlashModeTorch = !hasRep
        }
        LogSink.write(3, "UseFlashModeTorchFor3aUpdate")
        return shouldUseFlashModeTorch
    }

    /**
     * Called when an element begins. The parser must already have an output. Most cases reset
     * per-element state so values from an earlier element never leak into the next.
     */
    @Throws(ParseFailure::class)
    fun onElementStart(contentPosition: Long, id: Int, contentSize: Long) {
        val parser = target as MkvParser
        Asserts.checkStateNotNull(parser.output)
        when (id) {
            160 -> {
                parser.blockHasReferenceBlock = false
                parser.blockGroupDiscardPadding = 0L
            }

            // A new track starts with -1 in fields whose elements may never appear, which later
            // code can read as unset. Channel count 1, sample rate 8000, luminances 1000 and 200,
            // the default flag and "eng" stay unless elements override them.
            174 -> {
                val track = TrackState()
                track.width = -1
                track.height = -1
                track.colorBitsPerChannel = -1
                track.displayWidth = -1
                track.displayHeight = -1
                track.displayUnit = 0
                track.projectionType = -1
                track.projectionPoseYaw = 0f
                track.projectionPosePitch = 0f
                track.projectionPoseRoll = 0f
                track.projectionData = null
                track.stereoMode = -1
                track.hasColorInfo = false
                track.colorSpace = -1
                track.colorTransfer = -1
                track.colorRange = -1
                track.maxContentLuminance = 1000
                track.maxFrameAverageLuminance = 200
                track.primaryRChromaticityX = -1f
                track.primaryRChromaticityY = -1f
                track.primaryGChromaticityX = -1f
                track.primaryGChromaticityY = -1f
                track.primaryBChromaticityX = -1f
                track.primaryBChromaticityY = -1f
                track.whitePointChromaticityX = -1f
                track.whitePointChromaticityY = -1f
                track.maxMasteringLuminance = -1f
                track.minMasteringLuminance = -1f
                track.channelCount = 1
                track.audioBitDepth = -1
                track.sampleRate = 8000
                track.codecDelay = 0L
                track.seekPreRoll = 0L
                track.defaultFlag = true
                track.language = "eng"
                parser.currentTrack = track
            }

            187 -> {
                parser.seenClusterPositionForCue = false
            }

            19899 -> {
                parser.seekEntryId = -1
                parser.seekEntryPosition = -1L
            }

            20533 -> {
                parser.assertInTrackEntry(id)
                parser.currentTrack.hasContentEncryption = true
            }

            21968 -> {
                parser.assertInTrackEntry(id)
                parser.currentTrack.hasColorInfo = true
            }

            // Only one segment is allowed. -1 means none has been seen, and meeting the same
            // position again is accepted.
            408125543 -> {
                val previousPosition = parser.segmentContentPosition
                if (previousPosition != -1L && previousPosition != contentPosition) {
                    throw ParseFailure.malformed("Multiple Segment elements not supported", null)
                }
                parser.segmentContentPosition = contentPosition
                parser.segmentContentSize = contentSize
            }

            475249515 -> {
                // New lists replace any from an earlier cues element, so cue times and positions
                // stay paired by index.
                parser.cueTimes = LongList()
                parser.cueClusterPositions = LongList()
            }

            524531317 -> {
                // The seek map is sent once. When seeking for cues is enabled and a cues position
                // is known, only `seekForCues` is set and `sentSeekMap` stays false. Otherwise an
                // unseekable map with the current `durationUs` is sent.
                if (!parser.sentSeekMap) {
                    if (parser.seekForCuesEnabled && parser.cuesContentPosition != -1L) {
                        parser.seekForCues = true
                        return
                    }
                    parser.output.seekMap(UnseekableMap(parser.durationUs))
                    parser.sentSeekMap = true
                }
            }
        }
    }

    /**
     * `value` must be a List and `target` a ListTransform, or a cast throws. The future receives
     * every element of the list through `setAll`.
     */
    fun createFromList(value: Any?): ResultFuture {
        val list = value as List<*>
        target as ListTransform
        val future = ResultFuture()
        future.setAll(list)
        return future
    }

    companion object {
        /**
         * The checks run in a fixed order and the first failure throws: empty selection, more than
         * 8 items, duplicate ids, then per-item chat, permission and provider kind, then total
         * size, then the local-model permission. Nine items with a duplicate therefore report the
         * count. Only after every check passes is a request built.
         */
        @JvmStatic
        @Throws(RequestRejectedException::class)
        fun createRequest(
            content: MessageContent,
            sessionId: String,
            selection: List<SelectedObject>,
            currentChat: String,
            granted: Set<Permission>,
            provider: ModelProvider,
        ): AiRequest {
            if (selection.isEmpty()) {
                throw RequestRejectedException(
                    "\u043d\u0438\u0447\u0435\u0433\u043e \u043d\u0435 \u043e\u0442\u043c\u0435\u0447\u0435\u043d\u043e \u2014 AI \u043d\u0435\u0447\u0435\u0433\u043e \u043f\u043e\u043a\u0430\u0437\u0430\u0442\u044c",
                    0,
                )
            }
            if (selection.size > 8) {
                throw RequestRejectedException(
                    "\u0431\u043e\u043b\u044c\u0448\u0435 8 \u043e\u0431\u044a\u0435\u043a\u0442\u043e\u0432 \u0437\u0430 \u0440\u0430\u0437",
                    0,
                )
            }
            if (selection.map { it.id }.toSet().size != selection.size) {
                throw RequestRejectedException(
                    "\u043e\u0431\u044a\u0435\u043a\u0442 \u043f\u043e\u0432\u0442\u043e\u0440\u044f\u0435\u0442\u0441\u044f",
                    0,
                )
            }
            // Items are checked in list order and stop at the first bad one. The title in the
            // message is cut to 40 characters.
            for (item in selection) {
                if (item.chatId != currentChat) {
                    throw RequestRejectedException(
                        Texts.join(
                            "\u00ab",
                            item.title.take(40),
                            "\u00bb \u0438\u0437 \u0434\u0440\u0443\u0433\u043e\u0433\u043e \u0447\u0430\u0442\u0430 \u2014 AI \u0432\u0438\u0434\u0438\u0442 \u0442\u043e\u043b\u044c\u043a\u043e \u0442\u0435\u043a\u0443\u0449\u0438\u0439",
                        ),
                    )
                }
                val kind = item.kind
                // Only the permission tied to the item's kind is required here. The local-model
                // permission is checked later.
                if (!granted.contains(kind.permission)) {
                    throw RequestRejectedException(
                        "\u043d\u0435\u0442 \u0440\u0430\u0437\u0440\u0435\u0448\u0435\u043d\u0438\u044f " + kind.permission.key,
                    )
                }
                if (!(provider.supportedKinds as Set<*>).contains(kind)) {
                    throw UnsupportedKindException(
                        a_2.q(
                            StringBuilder(
                                "\u0432\u0441\u0442\u0440\u043e\u0435\u043d\u043d\u0430\u044f \u043c\u043e\u0434\u0435\u043b\u044c (\u0431\u0435\u0437 \u043d\u0435\u0439\u0440\u043e\u0441\u0435\u0442\u0438, \u043d\u0430 \u0443\u0441\u0442\u0440\u043e\u0439\u0441\u0442\u0432\u0435): \u043d\u0435 \u0443\u043c\u0435\u0435\u0442 \u00ab",
                            ),
                            kind.label,
                            "\u00bb",
                        ),
                    )
                }
            }
            // Text counts characters and bytes count array length, and null counts as 0. 100
            // characters plus 2000 bytes add up to 2100.
            var contextSize = 0
            for (item in selection) {
                val textLength = item.text?.length ?: 0
                contextSize += textLength + (item.bytes?.size ?: 0)
            }
            // The limit is 262144, which is 256 × 1024. A total of exactly 262144 passes.
            if (contextSize > 262144) {
                throw RequestRejectedException(
                    "\u043a\u043e\u043d\u0442\u0435\u043a\u0441\u0442 \u0431\u043e\u043b\u044c\u0448\u0435 256 \u041a\u0411",
                    0,
                )
            }
            // Because this runs after the size check, an oversized selection with no local-model
            // permission reports the size.
            if (!granted.contains(Permission.AI_LOCAL_MODEL)) {
                throw RequestRejectedException(
                    "\u043d\u0435\u0442 \u0440\u0430\u0437\u0440\u0435\u0448\u0435\u043d\u0438\u044f ai.local_model",
                    0,
                )
            }
            val mode = ContextMode.NONE
            // `content.target` must be a no-argument function returning a Number, or the cast
            // throws.
            val now = ((content.target as () -> Any?).invoke() as Number).toLong()
            // The deadline is always now plus 300000, so a clock reading of 1000 gives 301000.
            val deadline = 300000L.coerceAtMost(300000L) + now
            return AiRequest(sessionId, selection, deadline, mode)
        }

        @JvmStatic
        fun fromCharacteristics(characteristics: CharacteristicsCompat): MessageContent {
            val sdk = Build.VERSION.SDK_INT
            var dynamicRanges: MessageContent? = null
            if (sdk >= 33) {
                val profiles: DynamicRangeProfiles? =
                    characteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_DYNAMIC_RANGE_PROFILES)
                if (profiles != null) {
                    Checks.checkState(
                        "DynamicRangeProfiles can only be converted to DynamicRangesCompat on API 33 or higher.",
                        sdk >= 33,
                    )
                    dynamicRanges = MessageContent(ApiDynamicRanges(profiles), 20)
                }
            }
            if (dynamicRanges == null) {
                return DynamicRangeDefaults.NONE
            }
            return dynamicRanges
        }
    }
}
