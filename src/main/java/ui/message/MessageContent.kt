package ui.message

/**
 * The content of a [MessageWrapper]: [kind] 4 marks a text ([value] is an app.util.TextContent),
 * any other kind a media item ([value] is an app.util.MediaContent). (Guessed from ChatInputLambda.)
 */
class MessageContent(val kind: Int, val value: Any?)
