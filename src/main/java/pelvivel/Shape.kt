/*
 * Record of a kind, an insertion-ordered field map, and show-if, list and alias strings.
 */
package pelvivel

data class Shape(val kind: String, val fields: LinkedHashMap<String, Any?>, val showIf: String, val list: String, val alias: String)
