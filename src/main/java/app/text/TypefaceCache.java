package app.text;

import cache.MemoryCache;

/**
 * Кэш недавно загруженных результатов по ключу.
 */
public final class TypefaceCache {

	public static final TypefaceCache INSTANCE = new TypefaceCache();
	
	public final MemoryCache cache;

	public TypefaceCache() {
		// The cache is created with a size of 20 entries.
		cache = new MemoryCache(20);
	}

	public final composition.CompositionResult lookup(String key) {
		// A null key returns null without reaching the cache; the cast throws if a stored value
		// has another type.
		return key == null ? null : (composition.CompositionResult) cache.get(key);
	}
}
