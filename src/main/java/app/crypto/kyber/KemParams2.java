package app.crypto.kyber;

import crypto.params.AnalyticsKey;

/**
 * One shared instance, passed to the super constructor of KemPrivateKeyParams.
 */
public final class KemParams2 implements AnalyticsKey {
    public static final KemParams2 INSTANCE = new KemParams2();
}
