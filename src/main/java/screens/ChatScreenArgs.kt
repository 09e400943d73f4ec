package screens

/** What a chat screen is opened with: the chat's [id] (UiCallback case 5 marks it the active chat). */
class ChatScreenArgs(val id: String)
