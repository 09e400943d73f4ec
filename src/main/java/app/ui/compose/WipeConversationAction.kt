/*
 * Wipes a conversation by forwarding its id to the application's API client.
 */
package app.ui.compose

import su.garrotec.GarrotecApplication

suspend fun wipeConversationAction(application: GarrotecApplication, conversationId: String) =
    application.garrotecApi.wipeConversation(conversationId)
