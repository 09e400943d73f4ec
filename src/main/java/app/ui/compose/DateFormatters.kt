/*
 * Only isoFormat uses the given locale; both day-month formats always use russianLocale.
 */
package app.ui.compose

import java.text.SimpleDateFormat
import java.util.Locale

class DateFormatters(val locale: Locale) {
    val isoFormat = SimpleDateFormat("yyyy-MM-dd", locale)
    val shortFormat = SimpleDateFormat("d MMMM", russianLocale)
    val longFormat = SimpleDateFormat("d MMMM yyyy", russianLocale)
}
