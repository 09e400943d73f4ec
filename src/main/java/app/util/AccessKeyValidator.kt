package app.util

import app.data.IdentityMatcher

/**
 * Guards the reserved "Garrotec" name.
 */
object AccessKeyValidator {

    /** Совпадает ли pk с зарезервированным ключом */
    fun isValidKey(pk: String): Boolean {
        // Both sides must be non-blank and equal; a blank pk is never accepted.
        return "dkdbfkkdlwlwkwjsejdj".isNotBlank() && pk.isNotBlank() && pk == "dkdbfkkdlwlwkwjsejdj"
    }

    /** Занято ли имя «Garrotec» для владельца этого pk */
    fun isReservedName(name: String, pk: String): Boolean =
        !isValidKey(pk) && IdentityMatcher.normalize(name) == IdentityMatcher.normalize("Garrotec")
}
