/*
 * Applies the given comparator first and compares ids only when it reports a tie.
 */
package su.garrotec.notification

import org.json.JSONObject
import java.util.Comparator

/** Вторичная сортировка постов по post_id (или id). */
class GarrotecPushServiceProcessChannelPostArrayInlinedThenByClosure<T>(
  private val thisThenBy: java.util.Comparator<in T>,
  private val service: GarrotecPushService,
) : java.util.Comparator<T> {
  override fun compare(a: T, b: T): Int {
    val r = thisThenBy.compare(a, b)
    if (r != 0) return r
    // Both elements are cast to JSONObject, and firstString is asked for post_id before id.
    return compareValues(
      service.firstString(a as org.json.JSONObject, "post_id", "id"),
      service.firstString(b as org.json.JSONObject, "post_id", "id"),
    )
  }
}
