/*
 * Holds two boolean flags as an immutable value. It compares field by field and hashes enabled
 * first, then names.
 */
package app.attachment;

/**
 * Пара логических флагов выбора.
 */
public final class Choice {
	
	/** Флаг включения. */
	public final boolean enabled;
	
	/** Флаг названий. */
	public final boolean names;

	public Choice(boolean enabled, boolean names) {
		this.enabled = enabled;
		this.names = names;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (!(obj instanceof Choice)) {
			return false;
		}

		var other = (Choice) obj;

		if (!(enabled == other.enabled)) {
			return false;
		}

		return names == other.names;
	}

	@Override
	public final int hashCode() {
		// Boolean.hashCode gives 1231 for true and 1237 for false. So enabled=true and names=false
		// hash to 1231*31+1237 = 39398.
		int result = Boolean.hashCode(enabled) * 31;

		return Boolean.hashCode(names) + result;
	}

	@Override
	public final String toString() {
		return "Choice(" + "enabled=" + enabled + ", " + "names=" + names + ")";
	}
}
