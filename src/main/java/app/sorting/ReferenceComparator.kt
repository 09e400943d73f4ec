/*
 * Sorts by an integer mode like RankingComparator, but each mode also reads a reference object:
 * another comparator to chain with, a target ratio, a key function, an ordered key list, a point
 * or a word index. Chained modes return the reference comparator's result unless it is 0, and only
 * then apply their own tie-break.
 */
package app.sorting

import android.util.Rational
import keyboard.Point as KeyPoint
import keyboard.WordIndex
import chat.MessageModel
import store.OutboxOrder
import store.PendingUpdate
import store.StoreEntry
import su.garrotec.viewmodel.Channel
import su.garrotec.viewmodel.ChannelPost
import su.garrotec.viewmodel.Friend

class ReferenceComparator(private val reference: Any, private val mode: Int) : Comparator<Any> {
  @Suppress("UNCHECKED_CAST", "NAME_SHADOWING")
  override fun compare(o1: Any, o2: Any): Int = when (mode) {
      // Ties go by position in ReactionEmojis.emojis; an emoji not in that list has index -1, so
      // it sorts before every listed one.
      0 ->
          (reference as RankingComparator).compare(o1, o2).takeIf { it != 0 }
              ?: ReactionEmojis.emojis.indexOf((o1 as Pair<String, Float>).first).compareTo(ReactionEmojis.emojis.indexOf((o2 as Pair<String, Float>).first))
      1 ->
          (reference as RankingComparator).compare(o1, o2).takeIf { it != 0 }
              ?: compareValues((o2 as ChannelPost).createdAt, (o1 as ChannelPost).createdAt)
      2 -> {
        // Closer to the reference ratio sorts first
        val target = (reference as Rational).toFloat()
        // k divides the smaller ratio by the larger, so it is at most 1. With target 16/9, 2/1
        // gives about 0.89 and 4/3 gives 0.75, so 2/1 sorts first.
        fun Rational.k(): Float = (if (toFloat() > target) target / toFloat() else toFloat() / target)
        (o2 as Rational).k().compareTo((o1 as Rational).k())
      }
      3 -> compareValues((reference as (Channel) -> Comparable<Int>)(o2 as Channel), (reference as (Channel) -> Comparable<Int>)(o1 as Channel))
      4 ->
          (reference as ReferenceComparator).compare(o1, o2).takeIf { it != 0 }
              ?: compareValues((o2 as Channel).subsCount, (o1 as Channel).subsCount)
      // Friends follow the order of their public keys in the reference list; keys absent from it
      // get Int.MAX_VALUE and sort last.
      5 -> compareValues((reference as List<String>).indexOf((o1 as Friend).publicKey).takeIf { it >= 0 } ?: Int.MAX_VALUE, (reference as List<String>).indexOf((o2 as Friend).publicKey).takeIf { it >= 0 } ?: Int.MAX_VALUE)
      6 -> {
        val or = reference as KeyPoint
        val o1r = (o1 as Map.Entry<Int, KeyPoint>).value
        val o2r = (o2 as Map.Entry<Int, KeyPoint>).value
        // Euclidean distance from the reference point, so the nearest entry sorts first.
        val deltaOne = Math.hypot((o1r.x - or.x).toDouble(), (o1r.y - or.y).toDouble()).toFloat()
        val deltaTwo = Math.hypot((o2r.x - or.x).toDouble(), (o2r.y - or.y).toDouble()).toFloat()
        compareValues(deltaOne, deltaTwo)
      }
      // The Ints are indices into words, so entries are ordered by the words they point at.
      7 -> compareValues((reference as WordIndex).words[(o1 as Int)], (reference as WordIndex).words[(o2 as Int)])
      8 ->
          (reference as RankingComparator).compare(o1, o2).takeIf { it != 0 }
              ?: compareValues((o2 as MessageModel).timestamp, (o1 as MessageModel).timestamp)
      9 ->
          (reference as RankingComparator).compare(o1, o2).takeIf { it != 0 }
              ?: compareValues((o1 as MessageModel).timestamp, (o2 as MessageModel).timestamp)
      10 ->
          (reference as RankingComparator).compare(o1, o2).takeIf { it != 0 }
              ?: compareValues((o1 as Map.Entry<*, *>).key as Comparable<Any>?, (o2 as Map.Entry<*, *>).key as Comparable<Any>?)
      // Ties compare names after lowercasing and mapping one code point onto another, so names
      // that differ only in that letter compare as equal.
      11 ->
          (reference as RankingComparator).compare(o1, o2).takeIf { it != 0 }
              ?: compareValues(((o1 as Pair<StoreEntry, Int>).first.name.lowercase().replace('\u0451', '\u0435')), ((o2 as Pair<StoreEntry, Int>).first.name.lowercase().replace('\u0451', '\u0435')))
      else ->
          (reference as OutboxOrder).compare(o1, o2).takeIf { it != 0 }
              ?: compareValues((o1 as PendingUpdate).entry.name, (o2 as PendingUpdate).entry.name)
  }
}
