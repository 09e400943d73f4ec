package app.util

/** An event received from the server's WebSocket protocol. */
abstract class ProtocolEvent
