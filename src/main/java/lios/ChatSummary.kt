/*
 * Holds a chat's id, title, two chat actions and an optional handler.
 */
package lios

import gesture.ChatAction
import ui.lios.UiActionHandler

class ChatSummary(val id: String, val title: String, val send: ChatAction, val recent: ChatAction, val clock: UiActionHandler?)
