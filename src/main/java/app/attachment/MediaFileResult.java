/*
 * Records the outcome of encrypting one media file: the plaintext and blob sizes plus the key
 * version. It behaves as an immutable value whose equality and hashing cover all three fields.
 */
package app.attachment;

/**
 * Размеры и версия ключа результата шифрования медиафайла.
 */
public final class MediaFileResult {

	/** Размер открытых данных в байтах. */
	public final long plaintextBytes;
	
	/** Размер blob в байтах. */
	public final long blobBytes;
	
	/** Версия ключа. */
	public final int keyVersion;

	public MediaFileResult(long plaintextBytes, long blobBytes, int keyVersion) {
		this.plaintextBytes = plaintextBytes;
		this.blobBytes = blobBytes;
		this.keyVersion = keyVersion;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (!(obj instanceof MediaFileResult)) {
			return false;
		}

		var other = (MediaFileResult) obj;

		if (!(plaintextBytes == other.plaintextBytes)) {
			return false;
		}

		if (!(blobBytes == other.blobBytes)) {
			return false;
		}

		return keyVersion == other.keyVersion;
	}

	@Override
	public final int hashCode() {
		// The two sizes are folded in first and keyVersion is added last. For (1, 2, 3) the hash
		// is (1*31+2)*31+3 = 1026.
		int result = (Long.hashCode(plaintextBytes) * 31 + Long.hashCode(blobBytes)) * 31;

		return Integer.hashCode(keyVersion) + result;
	}

	@Override
	public final String toString() {
		return new StringBuilder("MediaFileResult(plaintextBytes=")
			.append(plaintextBytes).append(", ")
			.append("blobBytes=").append(blobBytes).append(", ")
			.append("keyVersion=").append(keyVersion).append(")").toString();
	}
}
