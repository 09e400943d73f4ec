/*
 * The contract for transforming a byte array in an integer mode. It is declared to throw
 * GeneralSecurityException.
 */
package crypto;

import java.security.GeneralSecurityException;

public interface BytesTransform {
    byte[] transform(int mode, byte[] input) throws GeneralSecurityException;
}
