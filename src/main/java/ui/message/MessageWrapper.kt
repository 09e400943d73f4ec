package ui.message

/**
 * One item of the list that ChatInputLambda's last kind receives: it wraps the item's [content].
 * (Shape guessed from that call site: only [content] is read.)
 */
class MessageWrapper(val content: MessageContent)
