/*
 * Keeps one shared LRU cache that holds up to 20 LottieComposition objects keyed by string, and
 * the least recently used entry is evicted first.
 */
package app.text;

import androidx.collection.LruCache;
import com.airbnb.lottie.LottieComposition;

/**
 * Кэш недавно загруженных результатов по ключу.
 */
public final class TypefaceCache {

	public static final TypefaceCache INSTANCE = new TypefaceCache();
	
	public final LruCache<String, LottieComposition> cache;

	public TypefaceCache() {
		cache = new LruCache<>(20);
	}

	public final LottieComposition lookup(String key) {
		// LruCache rejects null keys, so a null key returns null here instead of throwing an
		// exception.
		return key == null ? null : cache.get(key);
	}
}
