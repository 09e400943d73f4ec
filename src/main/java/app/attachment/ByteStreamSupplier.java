/*
 * Acts as a Function0 that returns a new ByteArrayInputStream over the held byte array on each
 * invoke call. Every kind branch builds the same stream, so callers get a fresh read position each
 * time.
 */
package app.attachment;

import java.io.ByteArrayInputStream;

import kotlin.jvm.functions.Function0;

public final class ByteStreamSupplier implements Function0 {

	public final int kind;
	public final byte[] bytes;

	public ByteStreamSupplier(int kind, byte[] bytes) {
		this.kind = kind;
		this.bytes = bytes;
	}

	// Каждый вариант возвращает новый поток над теми же байтами.
	@Override
	public final Object invoke() {
		switch (kind) {
		case 0:
			return new ByteArrayInputStream(bytes);
		case 1:
			return new ByteArrayInputStream(bytes);
		default:
			return new ByteArrayInputStream(bytes);
		}
	}
}
