package app.ui.compose

/**
 * The chat's message menu state that the top column (ChatScreenContent4) hands on to its bar
 * actions (null: no menu). Nothing reads its content yet, so it has no members (a guess).
 */
class MessageMenuState
