/*
 * Tracks per-app launch history in a shared map and turns it into limit messages, while the same
 * map also serves as a general key-value holder. recordLaunch appends a start time and duration to
 * a deque keyed by the app id string and trims day-old entries. countLaunchesLastHour and
 * sumDurationLastDay scan that deque, and getLimitMessage checks their results against a 12-launch
 * hourly cap and a 300,000 ms daily cap. apply fills the map from a Cursor under Long row ids, and
 * putValues copies caller values under String keys, so all of these entries live in one store.
 */
package app.media

import android.database.Cursor
import app.background.TimedValue
import conversion.PrimitiveArrays
import persistence.AppConstants
import persistence.StringPair
import persistence.ValueMapper

class LaunchLimiter(@JvmField val store: HashMap<Any, Any?>) : ValueMapper {
    constructor(initialValues: Set<AuditEntry>) : this(HashMap<Any, Any?>()) {
        for (entry in initialValues) {
            // Every entry writes to the same class-object key, so the map ends up with one value,
            // from whichever entry the set yields last; an empty set leaves the map empty.
            val key = AnalyticsKey::class.java
            store.put(key, entry.value)
        }
    }

    // Both kinds start with an empty map.
    constructor(kind: Int) : this(
        when (kind) {
            3 -> HashMap<Any, Any?>()
            else -> HashMap<Any, Any?>()
        }
    )

    // Groups the (key, value) string pairs of each row under the row's id.
    override fun apply(obj: Any): Any? {
        val lifecycleState = obj as Cursor
        val value = AppConstants.DEFAULT_MARKER
        // Reading starts from the cursor's current position and continues until moveToNext returns
        // false.
        while (lifecycleState.moveToNext()) {
            val modelId = lifecycleState.getLong(0)
            // A set already stored under this id, from an earlier row or call, is reused, so pairs
            // for the same id accumulate.
            var hashSet = this.store[modelId] as MutableSet<StringPair>?
            if (hashSet == null) {
                hashSet = HashSet<StringPair>()
                this.store.put(modelId, hashSet)
            }
            hashSet.add(StringPair(lifecycleState.getString(1), lifecycleState.getString(2)))
        }
        return null
    }

    // Primitive arrays are stored as arrays of boxed values.
    fun putValues(values: HashMap<String, Any?>) {
        for ((k, v) in values) {
            if (v == null) {
                this.store.put(k, null)
            } else {
                // Matching uses the exact runtime class, so a Short, a Char or any other type
                // falls through to the else branch.
                when (v.javaClass) {
                    Boolean::class.javaObjectType, 
                    Byte::class.javaObjectType, 
                    Int::class.javaObjectType, 
                    Long::class.javaObjectType, 
                    Float::class.javaObjectType, 
                    Double::class.javaObjectType, 
                    String::class.java, 
                    Array<Boolean>::class.java, 
                    Array<Byte>::class.java, 
                    Array<Int>::class.java, 
                    Array<Long>::class.java, 
                    Array<Float>::class.java, 
                    Array<Double>::class.java, 
                    Array<String>::class.java -> this.store.put(k, v)
                    // For example, BooleanArray [true, false] becomes a new two-element Boolean
                    // array holding true and false, and the caller's array itself is not kept.
                    BooleanArray::class.java -> {
                        val bool = v as BooleanArray
                        PrimitiveArrays.SHARED
                        val arr = arrayOfNulls<Boolean>(bool.size)
                        for (i in bool.indices) arr[i] = java.lang.Boolean.valueOf(bool[i])
                        this.store.put(k, arr)
                    }
                    ByteArray::class.java -> {
                        val byt = v as ByteArray
                        PrimitiveArrays.SHARED
                        val arr = arrayOfNulls<Byte>(byt.size)
                        for (i in byt.indices) arr[i] = java.lang.Byte.valueOf(byt[i])
                        this.store.put(k, arr)
                    }
                    IntArray::class.java -> {
                        val int_ = v as IntArray
                        PrimitiveArrays.SHARED
                        val arr = arrayOfNulls<Int>(int_.size)
                        for (i in int_.indices) arr[i] = int_[i]
                        this.store.put(k, arr)
                    }
                    LongArray::class.java -> {
                        val lng = v as LongArray
                        PrimitiveArrays.SHARED
                        val arr = arrayOfNulls<Long>(lng.size)
                        for (i in lng.indices) arr[i] = lng[i]
                        this.store.put(k, arr)
                    }
                    FloatArray::class.java -> {
                        val flt = v as FloatArray
                        PrimitiveArrays.SHARED
                        val arr = arrayOfNulls<Float>(flt.size)
                        for (i in flt.indices) arr[i] = flt[i]
                        this.store.put(k, arr)
                    }
                    DoubleArray::class.java -> {
                        val dbl = v as DoubleArray
                        PrimitiveArrays.SHARED
                        val arr = arrayOfNulls<Double>(dbl.size)
                        for (i in dbl.indices) arr[i] = dbl[i]
                        this.store.put(k, arr)
                    }
                    else -> throw IllegalArgumentException("Key $k has invalid type ${v.javaClass}")
                }
            }
        }
    }

    @Synchronized
    fun countLaunchesLastHour(nowMillis: Long, appId: String): Int {
        val history = store[appId] as ArrayDeque<TimedValue>? ?: return 0
        var count = 0
        for (item in history) {
            // The bound is strict: with now 10,000,000 and a start of 6,400,000, the difference is
            // exactly 3,600,000, so that launch is not counted. A missing app id yields 0.
            if (nowMillis - item.startMillis < 3600_000L) {
                count++
            }
        }
        return count
    }

    fun getLimitMessage(nowMillis: Long, appId: String): String? {
        val launches = countLaunchesLastHour(nowMillis, appId)
        // The launch cap is checked first, so reaching 12 returns that message even when the daily
        // duration is also over its cap.
        if (launches >= 12) {
            return "\u0437\u0430\u043f\u0443\u0441\u043a\u043e\u0432 \u0437\u0430 \u0447\u0430\u0441 \u0443\u0436\u0435 12"
        }
        val worked = sumDurationLastDay(nowMillis, appId)
        if (worked >= 300_000L) {
            return "\u0437\u0430 \u0441\u0443\u0442\u043a\u0438 \u0443\u0436\u0435 ${300_000L / 1000} \u0441 \u0440\u0430\u0431\u043e\u0442\u044b \u0432 \u0444\u043e\u043d\u0435"
        }
        return null
    }

    @Synchronized
    fun recordLaunch(nowMillis: Long, appId: String, durationMillis: Long) {
        // The value under an app id must be a deque of TimedValue; any other value placed under
        // the same string by putValues makes this cast throw.
        val history = this.store.getOrPut(appId) { ArrayDeque<TimedValue>() } as ArrayDeque<TimedValue>
        history.addLast(TimedValue(nowMillis, durationMillis))
        // Drop entries older than a day.
        while (history.isNotEmpty()) {
            val oldestTime = history.first().startMillis
            // Trimming stops at the first entry that is not too old, which relies on addLast
            // keeping the deque in time order. An entry exactly 86,400,000 ms old is kept here.
            if (nowMillis - oldestTime > 86_400_000L) {
                history.removeFirst()
            } else {
                break
            }
        }
    }

    @Synchronized
    fun sumDurationLastDay(nowMillis: Long, appId: String): Long {
        val history = store[appId] as ArrayDeque<TimedValue>? ?: return 0L
        var sum = 0L
        for (item in history) {
            // The strict bound means an entry exactly one day old is kept by recordLaunch but not
            // summed; entries are trimmed only on record, so this check is still needed.
            if (nowMillis - item.startMillis < 86_400_000L) {
                sum += item.durationMillis
            }
        }
        return sum
    }
}
