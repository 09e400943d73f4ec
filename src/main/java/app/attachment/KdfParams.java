/*
 * Holds the memory, iteration and parallelism settings for a key-derivation step as one immutable
 * value. isValid bounds-checks all three before use, and equality and hashing cover every field.
 */
package app.attachment;

/**
 * Параметры KDF.
 */
public final class KdfParams {

	/** Использование памяти в KiB. */
	public final int memoryKiB;
	
	/** Количество итераций. */
	public final int iterations;
	
	/** Степень параллелизма. */
	public final int parallelism;

	public KdfParams(int memoryKiB, int iterations, int parallelism) {
		this.memoryKiB = memoryKiB;
		this.iterations = iterations;
		this.parallelism = parallelism;
	}

	/**
	 * Accepts memory from 1024 to 262144 KiB, iterations from 1 to 10 and parallelism from 1 to 4,
	 * with all bounds inclusive. For example, (65536, 3, 4) passes, while (65536, 3, 5) or (512,
	 * 3, 1) fail. It returns at the first field that is out of range.
	 */
	public final boolean isValid() {
		var mem = memoryKiB;

		if (!(1024 <= mem && mem < 262145)) {
			return false;
		}

		if (!(1 <= iterations && iterations < 11)) {
			return false;
		}

		return 1 <= parallelism && parallelism < 5;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (!(obj instanceof KdfParams)) {
			return false;
		}

		var other = (KdfParams) obj;

		if (!(memoryKiB == other.memoryKiB)) {
			return false;
		}

		if (!(iterations == other.iterations)) {
			return false;
		}

		return parallelism == other.parallelism;
	}

	@Override
	public final int hashCode() {
		// Hashes the fields in declaration order. For (1024, 3, 4) the result is (1024*31+3)*31+4
		// = 984169.
		int result = Integer.hashCode(memoryKiB) * 31;

		result = (result + Integer.hashCode(iterations)) * 31;

		return Integer.hashCode(parallelism) + result;
	}

	@Override
	public final String toString() {
		return new StringBuilder("KdfParams(memoryKiB=")
			.append(memoryKiB).append(", ")
			.append("iterations=").append(iterations).append(", ")
			.append("parallelism=").append(parallelism).append(")").toString();
	}
}
