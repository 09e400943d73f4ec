/*
 * Decodes a hex string into bytes using okio. Any failure, such as an odd length or a non-hex
 * character, is rethrown as HexDecodeException with the failing exception stored as its cause.
 */
package app.hex;

import org.bouncycastle.util.encoders.HexEncoder;

public abstract class Hex{
    public static final HexEncoder decoder=new HexEncoder();

    public static byte[] decode(String hex) {
        try{
            return okio.ByteString.decodeHex(hex).toByteArray();
        }catch(Exception e){
            HexDecodeException exception=new HexDecodeException("exception decoding Hex string: "+e.getMessage());
            // The exception's constructor takes only a message, so the cause is attached through
            // the field before throwing.
            exception.cause=e;
            throw exception;
        }
    }
}
