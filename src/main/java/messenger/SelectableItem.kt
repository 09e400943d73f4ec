package messenger

/** An item drawn with a check box (UiCallback case 8); [isSelected] draws the check mark. */
class SelectableItem(val isSelected: Boolean)
