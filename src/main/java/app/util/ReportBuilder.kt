/*
 * Turns a trust-request form into a JSON payload and validates the same form. validateReportForm
 * returns the first failing rule's message, or null when everything passes. buildReportJson writes
 * trimmed text fields and maps the organization flag to "org" or "person". Both functions strip
 * non-digits from the INN, and only organization requests require or send it; person requests send
 * an empty INN.
 */
package app.util

import app.garrotec.payment.TrustRequestForm
import org.json.JSONObject

/**
 * Сборка и проверка заявки на Знак доверия.
 */
object ReportBuilder {
    fun buildReportJson(
        kind: String,
        subjectId: String,
        form: TrustRequestForm,
    ): JSONObject = JSONObject()
        .put("kind", kind)
        .put("subject_id", subjectId)
        .put("level", if (form.organization) "org" else "person")
        .put("holder", form.holder.trim())
        .put("inn", if (form.organization) form.inn.filter(Char::isDigit) else "")
        .put("about", form.about.trim())
        .put("data_use", form.dataUse.trim())
        .put("contact", form.contact.trim())
        .put("accepted", form.accepted)

    /** Контрольная цифра ИНН по весовым коэффициентам. */
    fun checkDigit(digits: List<Int>, factors: IntArray): Int =
        factors.indices.sumOf { index -> digits[index] * factors[index] }.mod(11).mod(10)

    /**
     * Checks run in a fixed order and the first failure decides the message. For organizations,
     * the name minimum and the INN are checked before any length limits.
     */
    fun validateReportForm(form: TrustRequestForm): String? {
        if (form.organization) {
            if (form.holder.trim().length < 2) return "Укажите название организации"
            val inn = form.inn.filter(Char::isDigit)
            // A 10-digit INN has one control digit at index 9, computed from nine weights. A
            // 12-digit INN has two, at indices 10 and 11, each computed over all the digits before
            // it. Any other length fails.
            val valid = when (inn.length) {
                10 -> {
                    val d = inn.map(Char::digitToInt)
                    // checkDigit takes the weighted sum mod 11 and then mod 10, so a remainder of
                    // 10 becomes 0. For example, a sum of 131 gives 10 and then 0.
                    checkDigit(d, intArrayOf(2, 4, 10, 3, 5, 9, 4, 6, 8)) == d[9]
                }
                12 -> {
                    val d = inn.map(Char::digitToInt)
                    checkDigit(d, intArrayOf(7, 2, 4, 10, 3, 5, 9, 4, 6, 8)) == d[10] &&
                        checkDigit(d, intArrayOf(3, 7, 2, 4, 10, 3, 5, 9, 4, 6, 8)) == d[11]
                }
                else -> false
            }
            if (!valid) return "ИНН не проходит проверку контрольных цифр"
        }
        // The 200-character upper limit applies to person requests too, while the 2-character
        // minimum applies only to organizations. All lengths are measured after trimming.
        if (form.holder.trim().length > 200) return "Имя или название: не больше 200 знаков"
        val about = form.about.trim()
        if (about.length < 10) return "Опишите, что делает бот или канал (от 10 знаков)"
        if (about.length > 1000) return "Что делает: не больше 1000 знаков"
        val dataUse = form.dataUse.trim()
        if (dataUse.length < 3) return "Напишите, какие данные собираются и зачем (можно «никаких»)"
        if (dataUse.length > 1000) return "Данные: не больше 1000 знаков"
        val contact = form.contact.trim()
        if (contact.length < 3) return "Укажите контакт для жалоб"
        if (contact.length > 200) return "Контакт: не больше 200 знаков"
        if (!form.accepted) return "Нужно принять правила Знака доверия"
        return null
    }
}
