/*
 * Adapter that wraps a cancellable continuation for a Mutex owner and forwards most calls
 * unchanged. Methods a and e replace the caller's cancellation handler with a CancelHandler bound
 * to the owner and this wrapper, and both store null into Mutex.h for the owner.
 */
package semaphore;

import coroutines.CancellableContinuation;
import coroutines.ContinuationHandle;
import coroutines.SegmentWaiter;

import internal.Segment;

import keys.KeyPurpose;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;

public final class CancellableContinuationWrapper implements ContinuationHandle, SegmentWaiter {
    public final CancellableContinuation continuation;
    public final Mutex owner;

    public CancellableContinuationWrapper(Mutex mutex, CancellableContinuation cancellableContinuation) {
        this.owner = mutex;
        this.continuation = cancellableContinuation;
    }

    /**
     * The caller's onCancellation is ignored here; the store into Mutex.h happens only when the
     * continuation returns a non-null token.
     */
    @Override
    public KeyPurpose a(Object value, Function1 onCancellation) {
        KeyPurpose token = this.continuation.a(value, new CancelHandler(this.owner, this, 1));
        if (token != null) {
            Mutex.h.set(this.owner, null);
        }
        return token;
    }

    @Override
    public void b(Segment segment, int index) {
        this.continuation.b(segment, index);
    }

    @Override
    public void d(Function1 onCancellation) {
        this.continuation.d(onCancellation);
    }

    /**
     * Here the store into Mutex.h happens unconditionally and before the continuation is resumed.
     */
    @Override
    public void e(Object value, Function1 onCancellation) {
        Mutex.h.set(this.owner, null);
        this.continuation.e(value, new CancelHandler(this.owner, this, 0));
    }

    @Override
    public boolean f(Throwable cause) {
        return this.continuation.f(cause);
    }

    /**
     * Reports the wrapped continuation's field y as this wrapper's context.
     */
    @Override
    public CoroutineContext getContext() {
        return this.continuation.y;
    }

    @Override
    public boolean isActive() {
        return this.continuation.isActive();
    }

    @Override
    public void k(Object token) {
        this.continuation.k(token);
    }

    @Override
    public void resumeWith(Object result) {
        this.continuation.resumeWith(result);
    }
}
