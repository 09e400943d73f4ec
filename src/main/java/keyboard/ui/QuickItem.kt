/*
 * Value object tying a media action to an icon, title and colour, with hand-written equality over
 * all four fields. hashCode folds action, icon, title and color in that order with factor 31, so
 * items that compare equal also hash equal.
 */
package keyboard.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

class QuickItem(
    val action: MediaKind,
    val icon: ImageVector,
    val title: String,
    val color: Color,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is QuickItem) {
            return false
        }
        return this.action == other.action && icon == other.icon && title == other.title && color == other.color
    }

    override fun hashCode(): Int {
        val hash = ((icon.hashCode() + this.action.hashCode() * 31) * 31 + title.hashCode()) * 31
        return color.hashCode() + hash
    }

    override fun toString(): String {
        return "QuickItem(action=" + this.action + ", icon=" + icon + ", title=" + title + ", color=" + color + ")"
    }

}
