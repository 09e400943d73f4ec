package pelvivel

/**
 * The empty children are used when the list has no items. Columns and aspect control the grid
 * layout.
 */
data class Each(
    val list: String,            // имя списка (массива)
    val alias: String,           // имя локальной переменной для текущего элемента
    val children: List<BaseNode>,
    val empty: List<BaseNode>,
    val gap: Float,              // отступ между элементами
    val columns: Int,
    val aspect: Float            // соотношение сторон
) : BaseNode()
