/*
 * Holds a column count and a list of buttons as a node; equality and the hash code both depend on
 * these two fields, so two grids with equal columns and equal button lists compare equal.
 */
package pelvivel

class ButtonGrid(val columns: Int, val buttons: ArrayList<Any>) : BaseNode() {
    override fun toString(): String {
        return "Buttons(columns=$columns, buttons=$buttons)"
    }

    override fun hashCode(): Int {
        var result = columns.hashCode()
        result = 31 * result + buttons.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ButtonGrid) return false

        if (columns != other.columns) return false
        if (buttons != other.buttons) return false

        return true
    }
}
