package su.garrotec.viewmodel

import android.graphics.Bitmap
import android.util.LruCache

/** In-memory cache of profile poster bitmaps. */
internal class ProfilePosterCache : LruCache<String, Bitmap>(3)
