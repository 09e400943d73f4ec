/*
 * Pairs a numeric id with a title for an audio route, compared by value.
 */
package call

data class AudioRoute(val id: Int, val title: String)
