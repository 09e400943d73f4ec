package app.hex;

import io.sentry.internal.debugmeta.c_2;

public abstract class Hex{
    /**
     * One shared decoder instance serves every call, so any state it holds is shared across
     * callers.
     */
    public static final c_2 decoder=new c_2(5);

    public static byte[] decode(String hex) {
        try{
            // A null hex fails here on length() and is rethrown as HexDecodeException like any
            // other decoding failure.
            return decoder.q(hex.length(),hex);
        }catch(Exception e){
            // Any exception, checked or not, is wrapped so callers see a single exception type
            // carrying the original message.
            HexDecodeException exception=new HexDecodeException("exception decoding Hex string: "+e.getMessage());
            exception.cause=e;
            throw exception;
        }
    }
}
