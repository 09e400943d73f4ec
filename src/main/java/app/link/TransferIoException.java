package app.link;

import java.io.IOException;

/**
 * IOException subtype that carries only a message, so existing IOException handlers also catch it.
 */
public final class TransferIoException extends IOException {
    public TransferIoException(String message) { super(message); }
}
