/*
 * Holds an immutable pair of byte counts, plaintext and blob. Instances compare and hash by both
 * fields, so equal counts give equal, interchangeable objects.
 */
package app.attachment;

/**
 * Размеры файла вложения: открытые данные и blob.
 */
public final class AttachmentFileSizes {

	/**
	 * Размер открытых данных в байтах.
	 */
	public final long plaintextBytes;
	
	/**
	 * Размер blob в байтах.
	 */
	public final long blobBytes;

	public AttachmentFileSizes(long plaintextBytes, long blobBytes) {
		this.plaintextBytes = plaintextBytes;
		this.blobBytes = blobBytes;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (!(obj instanceof AttachmentFileSizes)) {
			return false;
		}

		var other = (AttachmentFileSizes) obj;

		// Checking plaintextBytes first returns early on the usual mismatch. blobBytes decides
		// only when the plaintext sizes agree.
		if (!(plaintextBytes == other.plaintextBytes)) {
			return false;
		}

		return blobBytes == other.blobBytes;
	}

	@Override
	public final int hashCode() {
		// For plaintext 10 and blob 4, the hash is 10*31+4 = 314.
		int result = Long.hashCode(plaintextBytes) * 31;

		return Long.hashCode(blobBytes) + result;
	}
	
	@Override
	public final String toString() {
		return new StringBuilder()
				.append("AttachmentFileResult(")
				.append("plaintextBytes=").append(plaintextBytes).append(", ")
				.append("blobBytes=").append(blobBytes).append(")")
				.toString();
	}
	
}
