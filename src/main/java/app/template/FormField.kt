package app.template

/** Поле формы — описатель ввода, не код. */
data class FormField(
    val kind: String,        // text | longtext | number | date | choice | phone | email | address | photo
    val label: String,
    val hint: String,
    val options: ArrayList<String>, // варианты ответа (для choice)
) {
    /**
     * Prints under the name Field rather than FormField, listing all four properties.
     */
    override fun toString(): String =
        "Field(kind=$kind, label=$label, hint=$hint, options=$options)"
}
