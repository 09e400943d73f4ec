/*
 * Holds one keyboard button's data as plain strings; icon and action are exposed to Java as fields
 * rather than through getters.
 */
package app.ui.compose

data class BotKeyboardButton(val label: String, val payload: String, @JvmField val icon: String, val hint: String, val color: String, val shape: String, val type: String, @JvmField val action: String, val url: String, val targetPk: String, val paymentToken: String, val checkoutUrl: String, val amount: String, val currency: String, val formId: String)
