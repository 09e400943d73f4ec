package app.crypto.kyber;

import org.bouncycastle.crypto.params.AsymmetricKeyParameter;

/** The base of the Kyber key and ciphertext parameters: private or public, and their parameter set. */
public class CheckersGame extends AsymmetricKeyParameter {
    public final KemParams2 params;

    public CheckersGame(boolean isPrivate, KemParams2 params) {
        super(isPrivate);
        this.params = params;
    }
}
