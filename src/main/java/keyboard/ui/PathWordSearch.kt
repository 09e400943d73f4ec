/*
 * Scores dictionary words against a swipe path and returns at most four of them, best (lowest
 * score) first. Candidate words come from the first-letter index for each letter the engine gives
 * for the path's start point. A word must end in one of the letters given for the end point and
 * have a letter-center polyline of plausible length. Each remaining word is scored in four parts:
 * how closely the path passes its letters in order, how far the two resampled curves differ point
 * by point, how far the path's ends are from the word's ends, and a penalty that grows with the
 * word's dictionary index. The word is then insertion-sorted into a list capped at four.
 */
package keyboard.ui

import app.util.distance
import app.util.pathLength
import app.util.resample
import keyboard.KeyLookup
import keyboard.Point
import kotlin.math.ln

/** Ищет слова, чей путь лучше всего совпадает с пройденным движением.
 *  Возвращает до четырёх кандидатов по убыванию уверенности. */
internal class PathWordSearch(
    private val engine: KeyLookup,
    private val path: List<Point>,
) {
    fun search(): List<String> {
        // A single point has no length or direction, so nothing can be matched.
        if (path.size < 2) return emptyList()
        val ctrs = engine.letterCenters
        if (ctrs.isEmpty()) return emptyList()
        val samples = resample(48, path)
        val pathLen = pathLength(path)
        val pStart = path.first()
        val pEnd = path.last()

        val startCats = engine.nearestLetters(pStart, 3)
        val endCats = engine.nearestLetters(pEnd, 4).toSet()
        val dist = engine.medianKeySize
        // A letter counts as reached once a sample comes within 0.95 key sizes of its center.
        val near = 0.95f * dist

        val results = ArrayList<Pair<String, Float>>(5)
        var scanned = 0
        for (first in startCats) {
            words@ for (idx in engine.words.indexByFirstChar[first] ?: intArrayOf()) {
                // The counter spans all start letters. Once 30,000 words are passed, every later
                // start letter's loop also breaks on its first word.
                scanned++
                if (scanned > 30_000) break
                val w = engine.words.words[idx]
                if (w.length < 2) continue
                if (w.last() !in endCats) continue
                // таргеты букв слова
                val targets = ArrayList<Point>(w.length)
                for (ch in w) {
                    // A letter without a center drops the whole word. Repeated letters collapse
                    // into one target, so "ll" adds a single point.
                    val t = ctrs[ch] ?: continue@words
                    if (targets.lastOrNull() != t) targets.add(t)
                }
                if (targets.size < 2) continue
                val tLen = pathLength(targets)
                // With tLen 200 and dist 40, only path lengths from 50 to 500 are accepted.
                if (pathLen < tLen * 0.45f - dist || pathLen > tLen * 2.1f + dist * 2f) continue
                // для каждой следующей буквы — ближайшая точка пути, поиск только вперёд
                var err = run {
                    var e = 0f
                    var from = 0
                    var prev: Point? = null
                    for (t in targets) {
                        if (prev != null) {
                            var j = from
                            while (j < samples.size && distance(samples[j], t) > near) j++
                            if (j >= samples.size) return@run null
                            var seg = distance(samples[j], t)
                            while (true) {
                                from = j
                                j = from + 1
                                if (j >= samples.size) break
                                val next = distance(samples[j], t)
                                if (next > seg) break
                                seg = next
                            }
                            e += seg
                        }
                        prev = t
                    }
                    e / dist / (targets.size - 1)
                } ?: continue
                val tRes = resample(48, targets)
                val n = minOf(samples.size, tRes.size)
                var geo = 0f
                for (i in 0 until n) geo += distance(samples[i], tRes[i])
                // The ordered-hit error is weighted 0.6, plus the mean point-to-point gap of the
                // two curves in key sizes.
                err = err * 0.6f + (geo / n) / dist
                err += 0.35f * (distance(pStart, targets.first()) / dist + distance(pEnd, targets.last()) / dist)
                // Index 0 adds 0.11·ln 2 ≈ 0.08, while index 998 adds 0.11·ln 1000 ≈ 0.76, so
                // earlier dictionary entries win close calls.
                val finErr = err + 0.11f * ln(idx + 2f)
                var pos = results.size
                // Only strictly greater scores are passed, so on a tie the word found first stays
                // ahead.
                while (pos > 0 && results[pos - 1].second > finErr) pos--
                if (pos >= 4) continue
                results.add(pos, w to finErr)
                if (results.size > 4) results.removeAt(results.size - 1)
            }
        }
        return results.map { it.first }
    }

}
