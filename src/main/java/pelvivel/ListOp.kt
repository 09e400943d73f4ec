/*
 * Immutable data for one operation on a named list, with an untyped item, index and fields.
 */
package pelvivel

data class ListOp(
    val kind: String,
    val list: String,          // имя списка
    val item: Any?,
    val index: Any?,
    val where: String,
    val fields: Map<String, Any?>,

    val unique: String,
)
