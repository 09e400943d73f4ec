package app.util;

/**
 * The key class under which the lambda groups of this package register their instances (see the
 * static blocks that call TypeMaps.single(AuthConstants.class, ...)); it holds nothing.
 */
public final class AuthConstants {
    private AuthConstants() {
    }
}
