/*
 * Orders many unrelated element types with one comparator, and the integer mode given at
 * construction picks the ordering. Each call casts both arguments to the type that mode expects,
 * so other types throw ClassCastException. Passing o2 before o1 to compareValues gives descending
 * order, and compareValues places nulls first. Unknown modes fall to the else branch, which sorts
 * Pairs by their second value, highest first.
 */
package app.sorting

import app.background.Task
import app.call.ui.AccountSession
import app.camera2.RecentMedia
import app.cat.CatPerch
import app.diagnostics.AppVerdict
import app.model.ServerSticker
import app.model.ServerStickerPack
import app.sync.SyncEntry
import app.sync2.RoomEvent
import app.sync2.Stamp
import app.sync2.Entry as StampedEntry
import chat.MessageModel
import chat.MessageStatus
import prefetch.PrefetchTask
import su.garrotec.viewmodel.ChannelPost
import java.io.File

class RankingComparator(private val mode: Int) : Comparator<Any> {
  @Suppress("UNCHECKED_CAST")
  override fun compare(o1: Any, o2: Any): Int = when (mode) {
      // Highest float score first, so 0.9 comes before 0.4.
      0 -> compareValues((o2 as Pair<String, Float>).second, (o1 as Pair<String, Float>).second)
      1 -> compareValues((o1 as CatPerch).bounds.top, (o2 as CatPerch).bounds.top)
      // The engagement score is likes plus the summed reaction values plus twice the comments,
      // highest first: 10 likes, reactions 3 and 2, and 4 comments give 10 + 5 + 8 = 23.
      2 -> compareValues(
          (o2 as ChannelPost).let { it.likesCount + it.reactions.values.sum() + it.commentCount * 2 },
          (o1 as ChannelPost).let { it.likesCount + it.reactions.values.sum() + it.commentCount * 2 }
      )
      3 -> compareValues((o2 as AccountSession).current, (o1 as AccountSession).current)
      4 -> compareValues((o2 as RecentMedia).addedAt, (o1 as RecentMedia).addedAt)
      5 -> {
        // Live tasks first, then urgent ones, then higher priority, then shorter distance
        val o1m = o1 as PrefetchTask
        val o2m = o2 as PrefetchTask
        // A task counts as live when its recyclerView is non-null. The last step subtracts, so
        // priority 5 beats priority 3, and distance 2 beats distance 7.
        if ((o1m.recyclerView == null) != (o2m.recyclerView == null)) {
          if (o1m.recyclerView != null) -1 else 1
        } else if (o1m.urgent != o2m.urgent) {
          if (o1m.urgent) -1 else 1
        } else {
          (o2m.priority - o1m.priority).takeIf { it != 0 } ?: (o1m.distance - o2m.distance)
        }
      }
      // Newest lastModified first; mode 8 sorts the same way.
      6 -> compareValues((o2 as File).lastModified(), (o1 as File).lastModified())
      7 -> compareValues((o1 as ServerStickerPack).title, (o2 as ServerStickerPack).title)
      8 -> compareValues((o2 as File).lastModified(), (o1 as File).lastModified())
      9 -> compareValues((o1 as ServerSticker).id, (o2 as ServerSticker).id)
      10 -> compareValues((o1 as MessageStatus).ordinal, (o2 as MessageStatus).ordinal)
      11 -> compareValues((o1 as MessageStatus).ordinal, (o2 as MessageStatus).ordinal)
      // false sorts before true, so unpinned messages come first; mode 13 negates the flag to put
      // pinned ones first.
      12 -> compareValues((o1 as MessageModel).isPinned(), (o2 as MessageModel).isPinned())
      13 -> compareValues(!(o1 as MessageModel).isPinned(), !(o2 as MessageModel).isPinned())
      // Modes 14 to 16 all sort by ascending revision; 17 puts the newest timestamp first and 18
      // the highest revision.
      14 -> compareValues((o1 as SyncEntry).revision, (o2 as SyncEntry).revision)
      15 -> compareValues((o1 as SyncEntry).revision, (o2 as SyncEntry).revision)
      16 -> compareValues((o1 as SyncEntry).revision, (o2 as SyncEntry).revision)
      17 -> compareValues((o2 as SyncEntry).timestamp, (o1 as SyncEntry).timestamp)
      18 -> compareValues((o2 as SyncEntry).revision, (o1 as SyncEntry).revision)
      19 -> compareValues((o2 as Map.Entry<Int, Int>).value, (o1 as Map.Entry<Int, Int>).value)
      20 -> compareValues((o1 as Triple<Int, Int, Double>).first, (o2 as Triple<Int, Int, Double>).first)
      21 -> compareValues((o2 as Triple<Int, Int, Double>).third, (o1 as Triple<Int, Int, Double>).third)
      22 -> compareValues((o1 as Task).createdAt, (o2 as Task).createdAt)
      23 -> compareValues((o1 as AppVerdict).id, (o2 as AppVerdict).id)
      // Longest strings come first.
      24 -> compareValues((o2 as String).length, (o1 as String).length)
      25 -> compareValues((o1 as RoomEvent).stamp, (o2 as RoomEvent).stamp)
      26 -> compareValues((o1 as Pair<String, *>).first, (o2 as Pair<String, *>).first)
      27 -> compareValues((o1 as Triple<*, Stamp, *>).second, (o2 as Triple<*, Stamp, *>).second)
      28 -> compareValues((o1 as Map.Entry<Int, StampedEntry>).value.stamp, (o2 as Map.Entry<Int, StampedEntry>).value.stamp)
      else -> compareValues((o2 as Pair<*, Comparable<*>>).second, (o1 as Pair<*, Comparable<*>>).second)
  }
}
