package pelvivel

/**
 * A pick of one of [options] (SelectOptions) shown as a list under [label]; [variable] names the
 * page state value the picked option's value goes to.
 */
data class Choice(
    val variable: String,
    val label: String,
    val options: List<Any>
) : BaseNode()
