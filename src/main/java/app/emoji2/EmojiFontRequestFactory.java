/*
 * Finds a system-installed content provider that answers the LOAD_EMOJI_FONT intent action and
 * turns it into an EmojiCompat config backed by a downloadable-font FontRequest. The public method
 * scans the query results and stops at the first provider whose application carries the system
 * flag. The private overload then reads that package's signing signatures through the
 * version-specific helper and packs them into the request. Both methods return null when nothing
 * usable is found: either no matching system provider exists, or the PackageManager cannot resolve
 * the package name.
 */
package app.emoji2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.Build;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import androidx.core.provider.FontRequest;
import androidx.core.util.Preconditions;
import androidx.emoji2.text.DefaultEmojiCompatConfig.DefaultEmojiCompatConfigHelper;
import androidx.emoji2.text.DefaultEmojiCompatConfig.DefaultEmojiCompatConfigHelper_API28;
import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.FontRequestEmojiCompatConfig;

public abstract class EmojiFontRequestFactory {

    public static EmojiCompat.Config findEmojiFontRequest(Context context) {
        // From Android P the API 28 helper reads the signatures, and older versions use the base
        // helper.
        DefaultEmojiCompatConfigHelper helper = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                ? new DefaultEmojiCompatConfigHelper_API28() : new DefaultEmojiCompatConfigHelper();
        PackageManager pm = context.getPackageManager();
        Preconditions.checkNotNull(pm, "Package manager required to locate emoji font provider");
        Iterator<ResolveInfo> iterator = pm.queryIntentContentProviders(
                new Intent("androidx.content.action.LOAD_EMOJI_FONT"), 0).iterator();
        ProviderInfo ri = null;
        while (true) {
            if (!iterator.hasNext()) break;
            ResolveInfo res = iterator.next();
            ProviderInfo ri2 = res.providerInfo;
            // Bit 1 of applicationInfo.flags is ApplicationInfo.FLAG_SYSTEM. Entries with no
            // provider or application info are skipped too, and any later system providers are
            // ignored once one is found.
            if (ri2 == null || ri2.applicationInfo == null || (ri2.applicationInfo.flags & 1) != 1) {
                // provider not preinstalled, attempt to get the next one
            } else {
                ri = ri2;
                break;
            }
        }
        if (ri != null) {
            return findEmojiFontRequest(ri, context, helper, pm);
        }
        return null;
    }

    private static EmojiCompat.Config findEmojiFontRequest(ProviderInfo ri, Context context,
            DefaultEmojiCompatConfigHelper helper, PackageManager pm) {
        try {
            String providerAuthority = ri.authority;
            String providerPackage = ri.packageName;
            Signature[] signatures = helper.getSigningSignatures(pm, providerPackage);
            List<byte[]> byteArraySignatures = new ArrayList<>();
            for (Signature signature : signatures) {
                byteArraySignatures.add(signature.toByteArray());
            }
            // All the signatures go into a single certificate set, and that set is the only one
            // the FontRequest receives.
            List<List<byte[]>> certificates = Collections.singletonList(byteArraySignatures);
            FontRequest fallback = new FontRequest(providerAuthority, providerPackage,
                    "emojicompat-emoji-font", certificates);
            return new FontRequestEmojiCompatConfig(context, fallback);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return null;
    }
}
