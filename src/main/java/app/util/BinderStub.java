/*
 * Abstract Android Binder base that implements RemoteInterface and exposes a zero DEFAULT_FLAGS
 * constant.
 */
package app.util;

public abstract class BinderStub extends android.os.Binder implements RemoteInterface {
    public static final int DEFAULT_FLAGS;
    static {
        DEFAULT_FLAGS = 0;
    }
    
    protected BinderStub() {
        super();
    }
}
