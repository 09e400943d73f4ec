package app.template

/**
 * The samples a new mini-app starts from in the create dialog: a request form, a booking and a feedback form.
 * The maker keeps a sample's structure and edits only its words. Ids match the card colours (gradientFor) and
 * icons of the create dialog. The field texts are guesses in the app's wording.
 */
object ShowcaseTemplates {
    private fun field(kind: String, label: String, hint: String, vararg options: String) =
        FormField(kind, label, hint, arrayListOf(*options))

    val templates: List<Template> = listOf(
        Template(
            id = "request",
            name = "Заявка",
            about = "Люди оставляют заявку, вы получаете её в списке ответов.",
            fields = listOf(
                field("text", "Имя", "Как к вам обращаться"),
                field("phone", "Телефон", "Для связи"),
                field("longtext", "Что нужно", "Опишите заявку"),
            ),
            submitLabel = "Отправить заявку",
            intro = "Оставьте заявку — мы свяжемся с вами.",
        ),
        Template(
            id = "booking",
            name = "Запись",
            about = "Запись на приём или услугу: дата, время и контакт.",
            fields = listOf(
                field("text", "Имя", "Как к вам обращаться"),
                field("date", "Дата", "Когда удобно"),
                field("choice", "Время", "Выберите время", "Утро", "День", "Вечер"),
                field("phone", "Телефон", "Для подтверждения"),
            ),
            submitLabel = "Записаться",
            intro = "Выберите удобное время — мы подтвердим запись.",
        ),
        Template(
            id = "feedback",
            name = "Отзыв",
            about = "Сбор отзывов и оценок от ваших клиентов.",
            fields = listOf(
                field("choice", "Оценка", "Как вам у нас", "5", "4", "3", "2", "1"),
                field("longtext", "Отзыв", "Что понравилось и что улучшить"),
            ),
            submitLabel = "Отправить отзыв",
            intro = "Расскажите, как всё прошло.",
        ),
    )

    /** All samples, in the order the create dialog shows them; the first is the default. */
    val all: List<Template> get() = templates
}
