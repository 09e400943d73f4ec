/*
 * Stateless CipherParameters singleton that KemPrivateKeyParams passes to its superclass.
 */
package app.crypto.kyber;

import org.bouncycastle.crypto.CipherParameters;

public final class KemParams2 implements CipherParameters {
    public static final KemParams2 INSTANCE = new KemParams2();
}
