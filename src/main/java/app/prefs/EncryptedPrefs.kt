/*
 * Keeps preferences in a plain SharedPreferences file where each value is stored as Base64 of a
 * 12-byte random IV followed by the AES-GCM ciphertext of a one-character type tag plus the
 * value's text, with the key name as AAD. Every getter goes through open, which decrypts and
 * splits off the tag; a wrong tag or a failed decryption yields the caller's default. The Editor
 * only buffers puts, removes and clear, then replays them onto the backing editor and encrypts
 * each value at commit or apply time. Change listeners are held here and called by the Editor
 * itself. The companion caches the vault per application context and keeps its key in a separate
 * prefs file.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import java.security.SecureRandom
import java.util.concurrent.CopyOnWriteArraySet
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.json.JSONArray

/**
 * SharedPreferences whose values are stored AES-256-GCM encrypted in a private prefs file; each
 * value is bound to its key name as AAD, so values cannot be swapped between keys.
 */
class EncryptedPrefs(private val backing: SharedPreferences, private val key: SecretKey) : SharedPreferences {

    private val listeners = CopyOnWriteArraySet<SharedPreferences.OnSharedPreferenceChangeListener>()

    private fun seal(name: String, type: Char, value: String): String {
        // A fresh IV per write means sealing the same value twice gives different stored strings;
        // open reads the IV back from the first 12 decoded bytes.
        val iv = ByteArray(12).also { random.nextBytes(it) }
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, key, GCMParameterSpec(128, iv))
        cipher.updateAAD(name.toByteArray(Charsets.UTF_8))
        // Example: putInt("n", 5) seals the text "i5", so the type travels inside the ciphertext
        // and getString("n", d) sees tag 'i' and returns d.
        val ct = cipher.doFinal((type + value).toByteArray(Charsets.UTF_8))
        return Base64.encodeToString(iv + ct, Base64.NO_WRAP)
    }

    /** Returns the type tag and value, or null when missing or not decryptable. */
    private fun open(name: String): Pair<Char, String>? {
        val stored = backing.getString(name, null) ?: return null
        return runCatching {
            val raw = Base64.decode(stored, Base64.NO_WRAP)
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            // The IV is taken from raw[0..12); if a stored string is moved under another name the
            // AAD differs, doFinal throws, and runCatching turns that into null.
            cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(128, raw, 0, 12))
            cipher.updateAAD(name.toByteArray(Charsets.UTF_8))
            val text = String(cipher.doFinal(raw, 12, raw.size - 12), Charsets.UTF_8)
            text[0] to text.substring(1)
        }.getOrNull()
    }

    /**
     * Unknown tags decode to null; the parsing here throws on malformed numbers, while the typed
     * getters use the OrNull parsers and fall back to defaults.
     */
    private fun decode(type: Char, value: String): Any? = when (type) {
        's' -> value
        'i' -> value.toInt()
        'l' -> value.toLong()
        'f' -> value.toFloat()
        'b' -> value.toBoolean()
        'S' -> JSONArray(value).let { a -> (0 until a.length()).mapTo(LinkedHashSet()) { a.getString(it) } }
        else -> null
    }

    override fun getAll(): MutableMap<String, *> {
        val out = HashMap<String, Any?>()
        // Walks the backing file's keys; entries that fail to open are left out rather than
        // returned raw.
        for (name in backing.all.keys) {
            val (type, value) = open(name) ?: continue
            out[name] = decode(type, value)
        }
        return out
    }

    override fun getString(name: String, defValue: String?): String? =
        open(name)?.takeIf { it.first == 's' }?.second ?: defValue

    override fun getStringSet(name: String, defValues: MutableSet<String>?): MutableSet<String>? =
        open(name)?.takeIf { it.first == 'S' }?.let { decode(it.first, it.second) as? MutableSet<String> } ?: defValues

    override fun getInt(name: String, defValue: Int): Int =
        open(name)?.takeIf { it.first == 'i' }?.second?.toIntOrNull() ?: defValue

    override fun getLong(name: String, defValue: Long): Long =
        open(name)?.takeIf { it.first == 'l' }?.second?.toLongOrNull() ?: defValue

    override fun getFloat(name: String, defValue: Float): Float =
        open(name)?.takeIf { it.first == 'f' }?.second?.toFloatOrNull() ?: defValue

    /**
     * toBooleanStrictOrNull accepts only "true" and "false", the two strings putBoolean writes.
     */
    override fun getBoolean(name: String, defValue: Boolean): Boolean =
        open(name)?.takeIf { it.first == 'b' }?.second?.toBooleanStrictOrNull() ?: defValue

    /**
     * Checks the backing file only, so a key whose value cannot be decrypted still counts as
     * present while its getter returns the default.
     */
    override fun contains(name: String): Boolean = backing.contains(name)

    override fun edit(): SharedPreferences.Editor = Editor()

    override fun registerOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        listeners.add(listener)
    }

    override fun unregisterOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        listeners.remove(listener)
    }

    inner class Editor : SharedPreferences.Editor {
        private val puts = LinkedHashMap<String, Pair<Char, String>>()
        private val removes = LinkedHashSet<String>()
        private var clear = false

        private fun put(name: String, type: Char, value: String): SharedPreferences.Editor {
            // The last call per name decides: a put after remove drops the remove, and remove
            // drops an earlier put.
            removes.remove(name)
            puts[name] = type to value
            return this
        }

        override fun putString(name: String, value: String?): SharedPreferences.Editor =
            if (value == null) remove(name) else put(name, 's', value)

        override fun putStringSet(name: String, values: MutableSet<String>?): SharedPreferences.Editor =
            if (values == null) remove(name) else put(name, 'S', JSONArray(values.toList()).toString())

        override fun putInt(name: String, value: Int): SharedPreferences.Editor = put(name, 'i', value.toString())

        override fun putLong(name: String, value: Long): SharedPreferences.Editor = put(name, 'l', value.toString())

        override fun putFloat(name: String, value: Float): SharedPreferences.Editor = put(name, 'f', value.toString())

        override fun putBoolean(name: String, value: Boolean): SharedPreferences.Editor = put(name, 'b', value.toString())

        override fun remove(name: String): SharedPreferences.Editor {
            puts.remove(name)
            removes.add(name)
            return this
        }

        override fun clear(): SharedPreferences.Editor {
            clear = true
            return this
        }

        private fun build(): SharedPreferences.Editor {
            val editor = backing.edit()
            // Clear is applied first on the backing editor, so values put in the same edit are
            // kept.
            if (clear) editor.clear()
            removes.forEach { editor.remove(it) }
            // Values are sealed here, when the edit is committed or applied, not when put is
            // called.
            puts.forEach { (name, v) -> editor.putString(name, seal(name, v.first, v.second)) }
            return editor
        }

        private fun notifyChanged() {
            val names = removes + puts.keys
            // Each listener hears every removed and put name, after the backing write has been
            // committed or queued.
            for (listener in listeners) names.forEach { listener.onSharedPreferenceChanged(this@EncryptedPrefs, it) }
        }

        override fun commit(): Boolean = build().commit().also { notifyChanged() }

        override fun apply() {
            build().apply()
            notifyChanged()
        }
    }

    companion object {
        private val random = SecureRandom()
        private const val VAULT_NAME = "garrotec_secure_vault"
        private const val KEY_PREFS = "garrotec_vault_keys"
        private val opened = HashMap<String, Pair<Context, EncryptedPrefs>>()

        /** Opens the encrypted prefs file [name] under [masterKey]. */
        fun create(context: Context, name: String, masterKey: SecretKey): EncryptedPrefs =
            EncryptedPrefs(context.applicationContext.getSharedPreferences(name, Context.MODE_PRIVATE), masterKey)

        /**
         * The app's encrypted vault. Its 256-bit key is generated once and kept in the app's private
         * prefs.
         */
        fun securePrefs(context: Context): EncryptedPrefs = synchronized(opened) {
            val app = context.applicationContext
            // The cached instance is reused only for the identical application context object; any
            // other context builds a new one and replaces the entry.
            opened[VAULT_NAME]?.takeIf { it.first === app }?.second
                ?: create(app, VAULT_NAME, appKey(app, "vault_key_v1")).also { opened[VAULT_NAME] = app to it }
        }

        /** The 256-bit key [name], generated once and kept in the app's private key prefs. */
        fun appKey(context: Context, name: String): SecretKey = synchronized(opened) {
            val keys = context.applicationContext.getSharedPreferences(KEY_PREFS, Context.MODE_PRIVATE)
            val stored = keys.getString(name, null)?.let { Base64.decode(it, Base64.NO_WRAP) }
            // A missing or wrongly sized stored key yields a new random 32-byte key, committed
            // synchronously before use; values sealed under the earlier key then fail to open and
            // read as defaults.
            val raw = if (stored != null && stored.size == 32) stored else {
                ByteArray(32).also {
                    random.nextBytes(it)
                    keys.edit().putString(name, Base64.encodeToString(it, Base64.NO_WRAP)).commit()
                }
            }
            SecretKeySpec(raw, "AES")
        }
    }
}
