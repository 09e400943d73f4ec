package app.ui.compose

/**
 * The value of one state that the chat's top column (ChatScreenContent4) hands on to its bar
 * actions. Nothing reads it yet, so it has no members (its content is unknown: a guess).
 */
class FpvReportSheet
