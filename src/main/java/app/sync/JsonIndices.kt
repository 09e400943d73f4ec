package app.sync

import org.json.JSONArray

/** Indices of [array] from [from], at most [max] of them. */
fun jsonIndices(array: JSONArray, max: Int, from: Int): List<Int> =
    (from until minOf(array.length(), from + max)).toList()
