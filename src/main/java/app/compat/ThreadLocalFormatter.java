/*
 * Gives each thread its own instance of a helper chosen by kind. Kinds include date formats, a
 * decimal format, path scratch objects, AES ciphers, random generators and an image cache.
 * ThreadLocal calls initialValue once per thread, on the first get(). That thread then reuses the
 * same object, so state left by one use is seen by the next. Objects such as Path, PathMeasure and
 * the float array must be reset by the caller before each use.
 */
package app.compat;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Handler;
import android.os.Looper;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Random;

import javax.crypto.Cipher;

import app.async.CompositionMemoryCache;
import app.util.AssetImageLoader;
import crypto.CipherEngines;

// Per-thread instances of helpers that are not thread-safe, selected by kind.
public final class ThreadLocalFormatter extends ThreadLocal {

	/**
	 * Fixed at construction. Kinds 0 to 15 have their own case, and every other kind yields 0L.
	 */
	public final int kind;

	public ThreadLocalFormatter(int kind) {
		super();
		this.kind = kind;
	}

	@Override
	public final Object initialValue() {
		int selected = kind;

		switch (selected) {

			case 15: {
				// A new generator from two draws; the increment is forced odd.
				Object generator = io.sentry.util.l_2.w;
				long seed = io.sentry.util.l_2.a();
				long gamma = io.sentry.util.l_2.a() << 1 | 1L;
				io.sentry.util.l_2 random = new io.sentry.util.l_2();
				random.c = seed + gamma;
				random.v = gamma;
				return random;
			}

			case 4: {
				return new PathMeasure();
			}

			case 5: {
				return new Path();
			}

			case 6: {
				return new Path();
			}

			case 7: {
				return new float[4];
			}

			case 9: {
				try {
					// A cipher failure is wrapped in an IllegalStateException, which surfaces from
					// the first get() on that thread. The same holds for cases 8 to 12.
					return (Cipher) CipherEngines.CIPHER.provider.getInstance("AES/GCM-SIV/NoPadding");
				} catch (GeneralSecurityException e) {
					throw new IllegalStateException(e);
				}
			}
			case 10: {
				try {
					return (Cipher) CipherEngines.CIPHER.provider.getInstance("AES/CTR/NoPadding");
				} catch (GeneralSecurityException e) {
					throw new IllegalStateException(e);
				}
			}
            case 8:
                try {
                    return (Cipher) CipherEngines.CIPHER.provider.getInstance("AES/GCM/NoPadding");
                } catch (GeneralSecurityException e) {
                    throw new IllegalStateException(e);
                }
            case 11:
				try {
					return (Cipher) CipherEngines.CIPHER.provider.getInstance("AES/ECB/NOPADDING");
				} catch (GeneralSecurityException e) {
					throw new IllegalStateException(e);
				}
			case 12:
				try {
					return (Cipher) CipherEngines.CIPHER.provider.getInstance("AES/CTR/NOPADDING");
				} catch (GeneralSecurityException e) {
					throw new IllegalStateException(e);
				}
			case 13: {
				Random random = new SecureRandom();
				// The first draw seeds the generator now, during creation, instead of on the
				// caller's first request.
				random.nextLong();
				return random;
			}
			case 14: {
				DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(Locale.ROOT);
				// Locale.ROOT symbols keep '.' as the decimal separator whatever the default
				// locale. The pattern has no grouping, up to 16 fraction digits and no trailing
				// zeros, so 2.0 formats as "2" and 0.25 as "0.25".
				return new DecimalFormat(
						"#.################", symbols);
			}

			case 0: {
				Locale locale = Locale.US;
				// Locale.US keeps ASCII digits, which the colon-separated pattern relies on. The
				// same applies to cases 1 and 2.
				return new SimpleDateFormat("yyyy:MM:dd", locale);
			}

			case 1: {
				Locale locale = Locale.US;
				return new SimpleDateFormat("HH:mm:ss", locale);
			}

			case 2: {
				Locale locale = Locale.US;
				return new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", locale);
			}

			case 3: {
				// Shared instance on the main thread, a handler-backed one on other looper
				// threads, none on threads without a looper.
				if (Looper.myLooper() == Looper.getMainLooper()) {
					return AssetImageLoader.mainThreadCache();
				} else if (Looper.myLooper() != null) {
					return new CompositionMemoryCache(new Handler(Looper.myLooper()));
				} else {
					// ThreadLocal stores this null as the thread's value, so get() keeps returning
					// null on that thread. Callers must handle null there.
					return null;
				}
			}
		}
		// Reached only for kinds that have no case above, and returns a boxed Long 0.
		return 0L;
	}
}
