package app.template

/** Шаблон заявки. */
data class Template(
    val id: String,
    val name: String,
    val about: String,
    val fields: List<FormField>,
    val submitLabel: String,
    val intro: String,
)
