/*
 * An unchecked exception whose getCause returns the public cause field, which stays null until a
 * caller assigns it.
 */
package app.hex;

public final class HexDecodeException extends IllegalStateException{
    public Exception cause;

    @Override
    public final Throwable getCause() {
        return cause;
    }
    public HexDecodeException(String message){
        super(message);
    }
}
