package chat

/** Delivery state of an outgoing message, in the order it advances (the sort uses ordinal). */
enum class MessageStatus { SENDING, SENT, DELIVERED, READ }
