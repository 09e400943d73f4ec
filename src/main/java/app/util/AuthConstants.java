package app.util;

/**
 * The key class under which the lambda groups of this package register their instances (see the
 * static blocks that call kotlin.sequences.a_2.h(AuthConstants.class, ...)); it holds nothing.
 */
public final class AuthConstants {
    private AuthConstants() {
    }
}
